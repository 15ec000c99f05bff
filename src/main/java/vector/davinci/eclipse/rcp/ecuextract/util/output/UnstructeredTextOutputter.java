/*
 * Writes messages as plain text to an output stream. output(Message) builds one block made of a
 * severity tag, a zero-padded id and the formatted main text, adds description and help lines in
 * verbose mode, and then passes the string to output(String) for writing.
 */
package vector.davinci.eclipse.rcp.ecuextract.util.output;

import java.io.OutputStream;
import java.text.DecimalFormat;

public class UnstructeredTextOutputter implements Outputter
{
	/**
	 * Pads ids to four digits: id 5 prints as DVECUExGen0005 and id 512 as DVECUExGen0512.
	 */
	private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0000");

	private final OutputStream out;
	
	private Boolean verbose;

	/**
	 * verbose must not be null, because output and getVerbose unbox it.
	 */
	public UnstructeredTextOutputter(OutputStream out, Boolean verbose)
	{
		this.out = out;
		this.verbose = verbose;
	}
	
	@Override
	public void output(Message message)
	{
		StringBuilder output = new StringBuilder();
		
		MessageType messageType = message.messageType;
		
		// message type
		
		output.append("[");
		output.append(message.messageType.severity.name());
		output.append("] ");
		
		output.append("DVECUExGen");
		output.append(DECIMAL_FORMAT.format(messageType.id));
		
		// message
		
		output.append(": ");
		output.append(String.format(messageType.message, message.msgArguments));
		output.append(ApplicationOutput.LINE_SEPARATOR);
		
		// verbose?
		if (verbose)
		{
			// Description and help lines are added only when their templates exist; each line ends
			// with its own separator.
			if (messageType.description != null)
			{
				output.append("description: ");
				output.append(String.format(messageType.description, message.dscArguments));
				output.append(ApplicationOutput.LINE_SEPARATOR);
			}
			if (messageType.help != null)
			{
				output.append("help: ");
				output.append(String.format(messageType.help, message.hlpArguments));
				output.append(ApplicationOutput.LINE_SEPARATOR);
			}
			
		}
		
		output(output.toString());
	}
	
	@Override
	public void output(String string)
	{
		try
		{
			// Encodes with the platform default charset and does not flush. Write errors are
			// swallowed, so a failed write loses the text silently and never reaches the caller.
			out.write(string.getBytes());
		}
		catch (Exception e)
		{
			// ignore
		}
	}

	@Override
	public void setVerbose(boolean verbose)
	{
		this.verbose = verbose;		
	}

	@Override
	public boolean getVerbose()
	{
		return verbose;
	}
}
