/*
 * Contract for sinks that print catalogue messages or raw text, with switchable verbosity.
 */
package vector.davinci.eclipse.rcp.ecuextract.util.output;

/**
 *  Message output abstraction
 * 
 */
public interface Outputter
{
	void output(Message message);

	void output(String message);

	void setVerbose(boolean verbose);

	boolean getVerbose();
}
