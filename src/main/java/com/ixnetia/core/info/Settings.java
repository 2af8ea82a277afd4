package com.ixnetia.core.info;

/**
 * An interface for retrieving settings-related game information
 * 
 */

public interface Settings {
    /**
     * @return true if sound is enabled, false otherwise
     */
    boolean isSoundOn();



    /**
     * @param option
     */
    void setSoundOn(final boolean option);




    /**
     * @return true if vibration is enabled, false otherwise
     */
    boolean isVibrationOn();




    /**
     * @param option
     */
    void setVibrationOn(final boolean option);




    /**
      * @return true if real money can be played, false otherwise
      */
	boolean isRealMoneyEnabled();



	/**
	 * @param key the key being stored
	 * @param value the key value being stored
	 */
	void saveSetting(String key, String value);



	/**
	 * @param key the key being read from storage
	 * @return the stored key value, empty if no value has been found
	 */
	String loadSetting(String key);
}
