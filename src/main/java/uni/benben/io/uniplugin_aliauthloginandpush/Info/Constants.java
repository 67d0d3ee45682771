/*
 * Holds one shared string constant, read statically by other code.
 */
package uni.benben.io.uniplugin_aliauthloginandpush.Info;

public class Constants {
    public static final String ALI_AUTH_INFO_KEY = "YOUR_ALI_AUTH_INFO_KEY";

}
