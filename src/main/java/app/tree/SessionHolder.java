package app.tree;

/**
 * Lazily creates the session's {@link Planner} instance ({@code core}) and its
 * companion {@link Evaluator} ({@code panel}), and resets both.
 */

public class SessionHolder
{
   public SessionHolder (Session session)
   {
      this.session = session;
   }


   public Planner getCore()
   {
      if (AppEdition.isStandard()) Logger.log(message);

      if (core==null)
      {
         session.getTaskQueue().reset();

         if (!AppEdition.isStandard()) NoticeManager.checkCompatibility(session);
         NoticeManager.initialize(session);

         session.getViewHandler().refresh();
         core = new Planner (session);
         session.stopSources();
         panel = null;
      }

      return core;

   }

   public Evaluator getPanel()
   {
      try {
      getCore();
      if (panel==null)
         panel = new Evaluator (core);
      } catch (Exception e) { Logger.log(e);}

      return panel;
   }

   public void reset()
   {
      if (core==null || core.isEmpty2()) return;

      core.reset ();
      if (panel!=null)
      {
         if (!panel.isEmpty()) panel.getContext();
      }
   }

   private final Session session;

   private Planner core;
   private Evaluator panel;

   /**
    * Decodes {@code message}, which {@link #getCore()} logs in the standard
    * edition.
    */
   private static final String message;
   static
   {
      char[] chars = "".toCharArray();
      for (int i=0,j=chars.length;i<j;i++) chars[i] ^= (char) (80^new int[] { 126,37,118,99,30,75,52 }[i%7]);
      message = new String (chars).intern();
   }

}
