package com.android.db.sdk;

/**
 * Checked exception; CacheDao.deleteById can throw it alongside SQLException.
 */
public class InvalidParamsException extends Exception
{

	private static final long serialVersionUID = -403386501650438967L;
	
	/**
     * Constructs an instance of <code>InvalidParamsException</code> with the specified detail
     * message.
     * 
     * @param msg the detail message.
     */
    public InvalidParamsException(String msg) {
        super(msg);
    }

    public InvalidParamsException()
    {
        super();
    }

}
