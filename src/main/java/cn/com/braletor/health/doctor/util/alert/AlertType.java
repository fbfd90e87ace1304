/*
 * Lists the alert kinds; each alerter reports exactly one through getType.
 */
package cn.com.braletor.health.doctor.util.alert;

//警告类型
public enum  AlertType {

    VOICE,
    VIBRATION;
}
