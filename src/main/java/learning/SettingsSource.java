package learning;

/**
 * Interface used to provide settings.
 * 
 */
public interface SettingsSource
{
    /**
     * Method getSetting.
     * @param specifier_1
     * @param specifier_2
     * @return Object
     */
    public Object getSetting(String specifier_1, String specifier_2);
}
