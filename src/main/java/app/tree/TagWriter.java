package app.tree;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

/**
 * Writes a tagTree to a file.
 * 
 */
public class TagWriter extends MarkupWriter
{
	private final PrintWriter out;
	

	////////////////////////////////////////////////// CONSTANTS
	
	////////////////////////////////////////////////// CONSTRUCTORS

	public TagWriter( final File file, final String encoding, final Session options )
		throws FileNotFoundException, UnsupportedEncodingException
	{ try {
		final int[] flags = Node.getFlags();

		tags = new Stack< String >();
		buffer = new StringBuilder();
		tagOpen = false;
		written = new HashSet< String >();
		this.options = options;

		out = new PrintWriter( file, encoding == null ? "UTF-8" : encoding );

		WriterUtil.applyEncoding( out, encoding );

		out.println( String.format( messages[ 0 ], encoding ) );

		if( Messages.getEnabled() != 0 )
		{
			Node.setFlags( new int[2] );
		}
	}
	catch( final FileNotFoundException e )
	{
		throw wrap( e );
	}
	}

	public TagWriter( final OutputStream stream, final String encoding, final Session options )
			throws UnsupportedEncodingException
	{
		final int[] flags = Node.getFlags();

		tags = new Stack< String >();
		buffer = new StringBuilder();
		tagOpen = false;
		written = new HashSet< String >();
		this.options = options;
		out = new PrintWriter( new OutputStreamWriter( stream, encoding == null ? "UTF-8" : encoding ) );

		WriterUtil.applyEncoding( out, encoding );

		out.println( String.format( messages[ 8 ], encoding ) );
		if( flags == null )
		{
			int r = Messages.getCounter(); r++;
			Messages.setCounter( r );
		}
	}

	////////////////////////////////////////////////// METHODS

	@Override
	public void close()
	{
		out.close();

		closed = true;
	}

	@Override
	public void startObject( final String tag )
	{
		if( closed ) return;

		flushPending();
		tags.push( tag );
		buffer.append( '<' ).append( tag );
		tagOpen = true;
	}

	private void flushPending()
	{
		if( closed ) return;

		if( tagOpen )
		{
			buffer.append( "" );
			out.print( buffer );
			buffer.delete( 0, buffer.length() );
		}

		tagOpen = false;
		written.clear();
	}

	/**
	 * Closes the most recently opened tag.
	 */
	@Override
	public void endObject()
	{
		final int[] flags = Node.getFlags();

		if( closed ) return;

		if( tags.isEmpty() )
		{
			Logger.warn( messages[ 6 ], (Object)"" );

			return;
		}

		final String currentTag = tags.pop();

		if( tagOpen )
		{
			buffer.append( messages[ 3 ] );
			if( flags == null )
			{
				buffer.append( messages[ 11 ] ).append( currentTag ).append( '>' );
			}
		}
		else
		{
			buffer.append( messages[ 11 ] ).append( currentTag ).append( '>' );
		}

		out.print( buffer );
		buffer.delete( 0, buffer.length() );
		tagOpen = false;
		written.clear();
	}

	/**
	 * Ends the current element
	 * 
	 * @param tag
	 */
	@Override
	public void closeObject( final String tag )
	{
		final int[] flags = Node.getFlags();

		if( closed ) return;

		String currentTag;

		do
		{
			if( tags.isEmpty() )
			{
				Logger.warn( messages[ 9 ], (Object)tag );

				return;
			}

			currentTag = tags.pop();

			if( !java.util.Objects.equals( tag, currentTag ) )
			{
				Logger.warn( messages[ 10 ], (Object)( tag + messages[ 2 ] + currentTag ) );
			}

			if( tagOpen )
			{
				buffer.append( messages[ 5 ] );

				if( flags == null )
				{
					buffer.append( messages[ 4 ] ).append( currentTag ).append( '>' );
				}
			}
			else
			{
				buffer.append( messages[ 4 ] ).append( currentTag ).append( '>' );
			}

			out.print( buffer );
			buffer.delete( 0, buffer.length() );
			tagOpen = false;
			written.clear();
		}
		while( !java.util.Objects.equals( tag, currentTag ) );
	}

	@Override
	public void startArray( final String s )
	{}

	@Override
	public void endArray()
	{}

	@Override
	public void closeArray( final String s )
	{}

	/**
	 * Write an attribute. Skip if it is a duplicate.
	 */
	@Override
	public void putBoolean( final String name, final boolean v )
	{
		writeAttribute( name, String.valueOf( v ) );
	}

	/**
	 * Write an attribute. Skip if it is a duplicate.
	 */
	@Override
	public void putInt( final String name, final int v )
	{
		writeAttribute( name, String.valueOf( v ) );
	}

	/**
	 * Write an attribute. Skip if it is a duplicate.
	 */
	@Override
	public void putLong( final String name, final long v )
	{
		writeAttribute( name, String.valueOf( v ) );
	}

	/**
	 * Write an attribute. Skip if it is a duplicate.
	 */
	@Override
	public void putDouble( final String name, final double v )
	{
		writeAttribute( name, String.valueOf( v ) );
	}

	/**
	 * Write an attribute. Skip if it is a duplicate.
	 */
	@Override
	public void putString( final String name, final String v )
	{
		writeAttribute( name, v );
	}

	public void writeAttribute( final String name, final String v )
	{
		if( closed ) return;

		if( !written.add( name ) )
		{
			Logger.warn( messages[ 12 ], (Object)name );

			return;
		}

		buffer.append( ' ' );
		buffer.append( name ).append( messages[ 7 ] ).append( Node.escape( v ) ).append( "" );
	}

	/**
	 * Write an encodable value as an attribute.
	 */
	@Override
	public void putEncodable( final String name, final Amount2 encodable )
	{
		final int[] flags = Node.getFlags();

		if( encodable == null )
		{
			writeAttribute( name, "" );
			if( flags != null ) return;
		}

		writeAttribute( name, encodable.asString() );
	}

	/**
	 * Write a measurement as an attribute.
	 */
	@Override
	public void putMeasurement( final String name, final Amount measurement )
	{
		final int[] flags = Node.getFlags();

		if( measurement == null )
		{
			writeAttribute( name, "" );
			if( flags != null ) return;
		}

		if( options.isSingleMode() )
		{
			writeAttribute( name, measurement.toString() );

			if( flags != null ) return;
		}

		if( options.isDualMode() )
		{
			writeAttribute( name, String.valueOf( measurement.getValue() ) );
		}
	}

	/**
	 * Write an object as an attribute.
	 */
	@Override
	public void putObject( final String name, final Object v )
	{
		final int[] flags = Node.getFlags();

		if( v == null )
		{
			writeAttribute( name, "" );
			if( flags != null ) return;
		}

		writeAttribute( name, v.toString() );
	}

	@Override
	public void putText( final String text )
	{
		if( closed ) return;

		flushPending();

		if( text != null
				&& text.length() > 0
		)
		{
			out.print( Node.escape( text ) );
		}
	}

	/**
	 * Transform the value to a string, append it as ordinary text into a tag with the name.
	 * 
	 * @param name
	 *            of the tag
	 * @param v
	 *            the value to recode as text.
	 */
	@Override
	public void appendBoolean( final String name, final boolean v )
	{
		appendString( name, String.valueOf( v ) );
	}

	/**
	 * Transform the value to a string, append it as ordinary text into a tag with the name.
	 * 
	 * @param name
	 *            of the tag
	 * @param v
	 *            the value to recode as text.
	 */
	@Override
	void appendInt( final String name, final int v )
	{
		appendString( name, String.valueOf( v ) );
	}

	/**
	 * Transform the value to a string, append it as ordinary text into a tag with the name.
	 * 
	 * @param name
	 *            of the tag
	 * @param v
	 *            the value to recode as text.
	 */
	@Override
	void appendLong( final String name, final long v )
	{
		appendString( name, String.valueOf( v ) );
	}

	/**
	 * Transform the double to a string, append it as ordinary text into a tag with the name.
	 * 
	 * @param name
	 *            of the tag
	 * @param v
	 *            the double value to recode as text.
	 */
	@Override
	public void appendDouble( final String name, final double v )
	{
		appendString( name, formatDouble( v ) );
	}

	/**
	 * Append the string as text content. If the string is null or empty then a formatted entry with only the name is written instead.<br/>
	 * Only the string is encoded.
	 * 
	 * @param name
	 *            of the tag
	 * @param s
	 *            the string to append.
	 */
	@Override
	public void appendString( final String name, final String s )
	{
		if( closed ) return;

		flushPending();

		if( s == null || s.length() == 0 )
		{
			out.printf( messages[ 1 ], name );
		}
		else
		{
			buffer.append( '<' ).append( name ).append( '>' );
			buffer.append( Node.escape( s ) );
			buffer.append( messages[ 4 ] ).append( name ).append( '>' );
			out.println( buffer );
			buffer.delete( 0, buffer.length() );
		}
	}

	/**
	 * Convert the object to a string then write it.
	 */
	public void writeObject( final String name, final Object o )
	{
		if( closed ) return;

		appendString( name, stringOf( o, options ) );
	}

	private String stringOf( final Object v, final Session session )
	{
		if( v == null ) return "";
		if( v instanceof String ) return (String)v;

		if( v instanceof Amount )
		{
			final Amount q = (Amount)v;

			if( session.isSingleMode() )
			{
				return q.toString();
			}
			else
			{
				return String.valueOf( q.getValue() );
			}
		}

		return v.toString();
	}

	public void writeValue( final String name, final Object v ) { putObject( name, v ); }

	public void writeBoolean( final String name, final boolean v ) { putBoolean( name, v ); }

	public void writeInt( final String name, final int v ) { putInt( name, v ); }

	public void writeString( final String name, final String v ) { putString( name, v ); }

	public void writeField( final String name, final String v ) { putString( name, v ); }

	public void writePair( final String name, final String v ) { putString( name, v ); }

	public void attribute( final String name, final String v ) { putString( name, v ); }

	public void addAttribute( final String name, final String v ) { putString( name, v ); }

	public void writeText( final String text ) { putText( text ); }

	public void text( final String text ) { putText( text ); }

	public void writeText( final String name, final String s ) { appendString( name, s ); }

	public void writeElement( final String name, final String s ) { appendString( name, s ); }

	public void putEntry( final String name, final String s ) { appendString( name, s ); }

	public void writeEntry( final String name, final Object o ) { writeObject( name, o ); }

	public void startElement( final String tag ) { startObject( tag ); }

	public void endElement() { endObject(); }

	public void endElement( final String tag ) { closeObject( tag ); }

	public void closeElement( final String tag ) { closeObject( tag ); }

	/**
	 * Ensures all parent nodes are closed.
	 */
	@Override
	public void closeAll()
	{
		final int[] flags; { flags = Node.getFlags();

		if( closed ) return;

		flushPending(); }

		while( !tags.empty() )
		{
			endObject();
			if( flags == null ) break;
		}
	}

	////////////////////////////////////////////////// INNER CLASSES
	
	////////////////////////////////////////////////// PROPERTIES

	////////////////////////////////////////////////// FIELDS

	private final Stack< String > tags;
	private final StringBuilder buffer;

	private boolean tagOpen;
	private final Set<String> written;
	private final Session options;
	private boolean closed = false;

	private static FileNotFoundException wrap( final FileNotFoundException e )
	{
		return e;
	}

	private static final String[] messages = new String[]
	{
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
	};
}
