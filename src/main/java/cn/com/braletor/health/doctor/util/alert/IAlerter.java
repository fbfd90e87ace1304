/*
 * Common contract for alert outputs, where Config is each implementation's own settings type.
 */
package cn.com.braletor.health.doctor.util.alert;

//报警接口
public interface IAlerter<Config> {

    AlertType getType();

    boolean play();

    boolean playWithConfig(Config config);

    boolean isPlaying();

    void stop();
}
