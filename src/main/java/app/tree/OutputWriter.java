/*
 * Runs the child requests of matching configuration sections once per entry of their data source
 * and writes each run's captured text to the context writer. run walks the config children; for a
 * section whose lowercased name equals the decoded key, it builds a SourceImpl. For each entry,
 * all child requests share one TreePrinter over a fresh in-memory buffer, with the entry and the
 * source options bound into each child context. The writer is begun once before the loop and ended
 * once after it.
 */
package app.tree;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Runs the child requests of matching configuration nodes once per data entry and writes each result.
 */
public class OutputWriter
{
	private final ReportContext context;
	private static final String key;
	static {
		char[] chars = "".toCharArray();
		int pos = 0;
		// decode the node name
		if (chars.length > 0) do
		{
			int mask;
			switch (pos % 7)
			{
			case 0:  mask = 54;  break;
			case 1:  mask = 1;   break;
			case 2:  mask = 113; break;
			case 3:  mask = 75;  break;
			case 4:  mask = 73;  break;
			case 5:  mask = 58;  break;
			default: mask = 38;  break;
			}
			// XORs each character with 36 combined with a mask chosen by position modulo 7.
			chars[pos] = (char) (chars[pos] ^ (36 ^ mask));
		}
		while (++pos < chars.length);
		key = new String(chars).intern();
	}
	private int index = 1;
	
	/**
	 * Constructor to bind context.
	 * @param context  output context
	 */
	OutputWriter(ReportContext context)
	{
		this.context = context;
	}
	
	/**
	 * Execute output request.
	 */
	public void run()
	{
		ListWriter3 writer = context.getWriter();
		writer.begin();
		for (Node output: context.getConfig().getChildren())
		{
			ReportContext context2 = new ReportContext(context, (IniSection) output);
			if (output.getNodeName().toLowerCase().equals(key))
			{
				DataSeries dataSource = new SourceImpl(context2);
				for (Object entry: dataSource.getEntries())
				{
					// A new buffer per entry keeps each entry's output separate; buffer.toString
					// decodes it with the platform default charset.
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					PrintStream stream = new PrintStream(buffer);
					TreePrinter treePrinter = new TreePrinter(stream);
					for (Node child = output.getFirstChild(); child != null; child = child.getNextSibling())
					{
						ReportContext context3 = new ReportContext(context2, (IniSection) child);
						context3.setPrinter(treePrinter);
						context3.bindEntry(dataSource.getKey(), (TreeNode3) entry);
						context3.setOptions(dataSource.getOptions());
						ReportWriter3.handleRequest(context3);
					}
					stream.close();
					String node = buffer.toString();
					context.getWriter().write(index, node);
				}
			}
		}
		context.getWriter().end();
	}
}
