/*
 * Base class for document writers: subclasses implement the abstract output operations, and the
 * concrete methods combine them. An instance keeps the paragraph format in effect, and a stack of
 * formats that were set aside by pushScope and are given back by popScope. writeSegment,
 * writeSinkText and writeSink() create a sink, fill it and hand it to writeSink(StyledSink), with
 * segment begin and end calls around it where needed. writeSpan turns a string of letter codes
 * into a format and writes one paragraph with it. One static int is shared by every instance;
 * stateMask turns it into the flag that popScope and writeSpan test.
 */
package app.tree;

import java.util.Stack;

public abstract class Emitter
{
   /**
    * Starts as ParaFormat.DEFAULT; pushScope, setScope and popScope replace it.
    */
   ParaFormat current;
   /**
    * Holds the formats that pushScope displaced, newest on top, so pushScope and popScope calls
    * must pair up.
    */
   private final Stack<ParaFormat> savedScopes;
   /**
    * Static, so setState changes how popScope and writeSpan behave in every instance, and also
    * changes VariableExpander.expand, which reads it through getState.
    */
   private static int              modifierState;
   private static final String     label;

   /**
    * Reads the shared state before the label is built, and replaces any non-zero value with 9.
    */
   static
   {
      if (Emitter.getState() != 0)
      {
         setState(9);
      }
      // XOR-decoded at class load
      char[] chars = "".toCharArray();
      // Each char is XORed with 71 XOR a mask that cycles through seven values by index mod 7;
      // index 8, for example, takes mask 39 (8 mod 7 = 1), so the char is XORed with 96.
      for (int i = 0; i < chars.length; i++)
      {
         int mask;
         switch (i % 7)
         {
            case 0:
               mask = 75;
               break;
            case 1:
               mask = 39;
               break;
            case 2:
               mask = 50;
               break;
            case 3:
               mask = 17;
               break;
            case 4:
               mask = 24;
               break;
            case 5:
               mask = 46;
               break;
            default:
               mask = 72;
               break;
         }
         chars[i] = (char) (chars[i] ^ (71 ^ mask));
      }
      // The label is the first argument passed to Logger.log when writeSpan meets an unknown
      // letter.
      label = new String(chars).intern();
   }

   public Emitter()
   {
      this.current = ParaFormat.DEFAULT;
      this.savedScopes = new Stack<>();
   }

   /**
    * The format in effect is saved before it is replaced, so the matching popScope brings it back.
    */
   final void pushScope(ParaFormat scope)
   {
      savedScopes.push(current);
      current = scope;
   }

   /**
    * Nothing is saved here, so a later popScope returns to the last pushed format, not to the one
    * this call overwrote.
    */
   public final void setScope(ParaFormat p2)
   {
      current = p2;
   }

   /**
    * While the state is 0, stateMask gives 85, so an empty stack resets the format to DEFAULT and
    * the method returns. With a non-zero state the mask is 0 and the code goes on to pop, and
    * Stack.pop on an empty stack throws EmptyStackException.
    */
   final void popScope()
   {
      int mask = Emitter.stateMask();
      if (savedScopes.empty())
      {
         current = ParaFormat.DEFAULT;
         if (mask != 0)
         {
            return;
         }
      }
      current = savedScopes.pop();
   }

   public abstract String nameOf(int value);

   public abstract void beginSpan(String fontName, String id, String span);

   public abstract void endSpan(String arg0, String arg1, String arg2);

   public abstract void write(String t1);

   public abstract void writeLine(String txt);

   public abstract void writeBlock(String arg0);

   public abstract void writeIndexed(int lineLength, String line);

   public abstract void writeNumbered(int number, String line);

   public abstract void beginSection();

   public abstract void endSection();

   public abstract void beginSegment(double arg0);

   public abstract void endSegment();

   public abstract void setAlignment(int value);

   public abstract void lineBreak();

   abstract StyledSink createSink();

   /**
    * The sink passed on is a fresh one with no text written to it; endRow calls this.
    */
   public void writeSink()
   {
      StyledSink sink = this.createSink();
      this.writeSink(sink);
   }

   /**
    * The text goes into the new sink before the sink is handed to writeSink, so the subclass
    * receives it already filled.
    */
   public void writeSinkText(String t1)
   {
      final StyledSink sink = this.createSink();
      final StyledSink sink2 = sink;
      sink2.writeText(t1);
      this.writeSink(sink2);
   }

   /**
    * The sink is written between beginSegment and endSegment so that its text belongs to the
    * segment of the given width; Splitter2 calls this once for each piece.
    */
   public void writeSegment(double width, String t1)
   {
      this.beginSegment(width);
      final StyledSink sink = this.createSink();
      final StyledSink sink2 = sink;
      sink2.writeText(t1);
      this.writeSink(sink2);
      this.endSegment();
   }

   public abstract void setLevel(int level);

   abstract void setTab(int index, double pos);

   public abstract void beginParagraph();

   public abstract void endParagraph();

   public abstract void horizontalRule();

   public abstract void writeLabel(String text);

   public abstract void writeNote(String arg0);

   public abstract void writeParagraph(ParaFormat para, String text);

   /**
    * Starts from a format built from current with bold and italic cleared, so only the letters
    * turn them on. C, L and R in either case set alignment to the letter itself, B or b sets bold,
    * and E, I, e or i set italic; for example "cb" gives centered bold. Any other letter is logged
    * with the label, the letter and the whole string. When the shared state is non-zero, halted is
    * true: a non-empty string makes the method return at its first letter without writing, while a
    * null or empty string still writes the paragraph.
    */
   public final void writeSpan(String watts, String text)
   {
      boolean halted = Emitter.stateMask() == 0;
      final ParaFormat format = new ParaFormat(current);
      format.getStyle().setBold(false);
      format.getStyle().setItalic(false);
      int off = 0;
      while (watts != null && off < watts.toCharArray().length)
      {
         char watt = watts.toCharArray()[off];
         if (halted)
         {
            return;
         }
         switch (watt)
         {
            case 'C':
            case 'L':
            case 'R':
            case 'c':
            case 'l':
            case 'r':
               format.setAlignment(watt);
               if (halted)
               {
                  break;
               }
               break;
            case 'B':
            case 'b':
               format.getStyle().setBold(true);
               if (!halted)
               {
                  break;
               }
               break;
            case 'E':
            case 'I':
            case 'e':
            case 'i':
               format.getStyle().setItalic(true);
               if (!halted)
               {
                  break;
               }
               break;
            default:
               // An unknown letter only logs and then scanning goes on, so the rest of the letters
               // still apply.
               Logger.log(Emitter.label, Character.valueOf(watt), watts);
               break;
         }
         off++;
         if (halted)
         {
            break;
         }
      }
      this.writeParagraph(format, text);
   }

   public abstract void endTable();

   public abstract void writeTitle(String title);

   public abstract StyledSink currentSink();

   public abstract StyledSink createSink(ParaFormat param);

   public abstract void pushSink(StyledSink arg0);

   public abstract void writeSink(StyledSink arg0);

   // The names the report writers call the members above by.

   /** Starts the document, titled. */
   public void writeHeader(String title)
   {
      // The single-argument header writes only the title, through write.
      this.write(title);
   }

   /** The page header, in three parts. */
   public void writeHeader(String left, String center, String right)
   {
      // The three parts are passed to beginSpan in the same order.
      this.beginSpan(left, center, right);
   }

   /** The page footer, in three parts. */
   public void writeDate(String left, String center, String right)
   {
      // The three parts are passed to endSpan in the same order.
      this.endSpan(left, center, right);
   }

   public void writeSubtitle(String text)
   {
      this.writeBlock(text);
   }

   public void writeHeading(int level, String text)
   {
      // The level becomes writeIndexed's first argument; writeHeading(String) uses level 1.
      this.writeIndexed(level, text);
   }

   public void writeHeading(String text)
   {
      this.writeIndexed(1, text);
   }

   public void writeItem(double indent, String text)
   {
      // The indent becomes the segment width given to beginSegment.
      this.writeSegment(indent, text);
   }

   public void writeText(String text)
   {
      this.writeSinkText(text);
   }

   public void writeRaw(String text)
   {
      this.writeTitle(text);
   }

   public void beginBody()
   {
      this.beginParagraph();
   }

   /** Ends an entry of indented lines with an empty paragraph. */
   public void endRow()
   {
      this.writeSink();
   }

   public void endList()
   {
      this.endSection();
   }

   public void writeEnd()
   {
      this.endTable();
   }

   /** Ends the document. */
   public void finish()
   {
      // Does the same as writeEnd: both end with endTable.
      this.endTable();
   }

   public static void setState(int value)
   {
      modifierState = value;
   }

   public static int getState()
   {
      return modifierState;
   }

   /** Guard of the style table: non-zero, every level is written. */
   public static int getAltState()
   {
      return 1;
   }
   /**
    * Gives 85 while the state is 0 and 0 otherwise; callers only compare the result with zero.
    */
   public static int stateMask()
   {
      return Emitter.getState() == 0 ? 85 : 0;
   }

   // Guards of the report writers: their loops visit every element and their real branches are taken.
   public static int stopFlag()
   {
      // stopFlag and getMode return 0 and runFlag returns 1, whatever the shared state is.
      return 0;
   }

   public static int runFlag()
   {
      return 1;
   }

   public static int getMode()
   {
      return 0;
   }
}
