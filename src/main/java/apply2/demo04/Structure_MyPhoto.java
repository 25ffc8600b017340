package apply2.demo04;

import java.io.Serializable;

/**
 * Entry type of Activity_MyPhoto's photo list. No member is used yet.
 */
public class Structure_MyPhoto implements Serializable  {
	private static final long serialVersionUID = 1L;

	public Structure_MyPhoto()
	{
	}
}
