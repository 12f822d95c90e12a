/*
 * Edits a short text from KeyReader input. begin copies the start text into buffer and enables
 * reading, and handleKey applies each key to buffer. A submit key, or a delete on an empty buffer,
 * copies buffer into text and stops editing. process is polled each tick: it reads keys, ends
 * editing once buffer reaches ScoreScreen.nameLimit, and restarts editing on the delete or submit
 * keys.
 */
package unnamed;

public class TextInput
{
	static
	{
		String[] modes =
		{
			"abc",
			"Abc",
			"ABC"
		};
	}

	public boolean active;

	public boolean done;

	public BaseCanvas host;
	
	public KeyReader	input;
	
	public String text;
	
	public String buffer;
	
	public TextInput(BaseCanvas parent)
	{
		host	= parent;
		input 	= new KeyReader();
	}
	
	public final void begin(String t)
	{
		active = true;

		text = t;
		buffer = t;

		input.setEnabled(true);
	}

	public final void end(boolean error)
	{
		active = false;
		// Passes its flag straight to setEnabled rather than always disabling input.
		input.setEnabled(error);
		done = true;
	}
	
	public final int process (int keyCount)
	{
		if (active)
		{
			keyCount = input.read(keyCount);

			// Handle max text length
			if (buffer.length() >= ScoreScreen.nameLimit)
			{
				// At the length limit, editing ends once repeat is not positive, or when a pending
				// input is consumed.
				if (input.repeat <= 0)
				{
					end (false);
				}
				else if (input.pending)
				{
					input.pending = false;
					end (false);
				}
			}
		}
		else if (host.isPressed((byte) 4) || pendingDelete)
		{
			begin(buffer);
		}

		// Runs whether or not editing is active, and begin resets text to the current buffer.
		if ( (!GameState.mirrorControls && (host.isPressed((byte) 8) || host.isPressed((byte) 27) ) ) || (GameState.mirrorControls && host.isPressed((byte) 29) ) || pendingSubmit)
		{
			begin(buffer);
		}
		
		return keyCount;
	}
	
	public boolean pendingDelete = false;
	public boolean pendingSubmit = false;
	
	public final boolean handleKey ()
	{
		boolean send = false;
		
		if (active)
		{
			input.update(host.keyCode);
			
			char c = input.lastChar;
			
			if ( (!GameState.mirrorControls && (host.isPressed((byte) 8) || host.isPressed((byte) 27) ) ) || (GameState.mirrorControls && host.isPressed((byte) 29) ) || pendingSubmit)
			{
				pendingSubmit = false;
				
				text = buffer;
				active = false;
				input.setEnabled(false);
			}
			else
			if (c == '\b' || c == '\u007f' || host.isPressed((byte) 4) || pendingDelete)
			{
				pendingDelete = false;

				if (buffer.length() > 0)
					buffer = buffer.substring(0, buffer.length() - 1);
				else
				{
					// Deleting on an empty buffer ends editing with an empty text.
					text = buffer;
					active = false;
					input.setEnabled(false);
				}	
			}
			else
			{
				// Space and control characters are dropped.
				if (c != ' ' && c > ' ')
				{
					// Replace the last character
					if (input.shift && buffer.length() > 0)
						buffer = buffer.substring(0, buffer.length() - 1);

					buffer += c;
				}
			}

			// True for every key seen while active, even one that changed nothing.
			send = true;
		}
		
		return send;
	}

}
