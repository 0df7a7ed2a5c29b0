package app.tree;

public class RenderHolder {

  private static RenderTask current;

  public static void install(Evaluator engine, Column coldef, Group tree) {
    current = new RenderTask(engine, coldef, tree);
  }

  public static void install(PolicyEngine engine, Column coldef, MenuTree2 root) {
    current = new RenderTask(engine, coldef, root);
  }

  public static void install(Evaluator engine, Column coldef, Node2 item) {
    current = new RenderTask(engine, coldef, item);
  }

  public static void install(PolicyEngine engine, Column coldef, Item item) {
    current = new RenderTask(engine, coldef, item);
  }

  /**
   * Apply the installed task to {@code session} and finish the session.
   * Returns {@code true} if a task was installed.
   */
  public static boolean applyAndFinish(Session2 session, Column coldef) {
    RenderTask task = current;
    if (task == null) return false;
    task.apply(session, coldef);
    session.finish();
    return true;
  }
}
