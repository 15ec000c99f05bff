package vector.davinci.eclipse.rcp.ecuextract.util.output;

/**
 * Holds a message type and its argument arrays. The arrays are kept as passed, so later changes by
 * the caller show through.
 */
public class Message {

	/**
	 * the type of this message
	 */
	public final MessageType messageType;

	/**
	 * the arguments of the message
	 */
	public final Object[] msgArguments;

	/**
	 * the arguments of the description
	 */
	public final Object[] dscArguments;

	/**
	 * the arguments of the help
	 */
	public final Object[] hlpArguments;

	public Message(int id, Object[] msgArguments, Object[] dscArguments, Object[] hlpArguments) {
		messageType = MessageType.get(id);
		// Checked only with assertions enabled. Otherwise an unknown id leaves messageType null,
		// and addMessage reads its severity.
		assert (messageType != null);
		this.msgArguments = msgArguments;
		this.dscArguments = dscArguments;
		this.hlpArguments = hlpArguments;
	}

}
