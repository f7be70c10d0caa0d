package learning;

/**
 * Interface used to provide settings.
 * 
 */
public interface SettingsSource
{
    /**
     * Method getSetting.
     * @param requester the simple name of the class that asks, e.g. "GeneticConstants"
     * @param name the label of the setting
     * @return Object
     */
    public Object getSetting(String requester, String name);
}
