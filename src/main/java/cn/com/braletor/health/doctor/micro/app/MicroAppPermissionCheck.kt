/*
 * Declares an empty class with no members, state or behavior.
 */
package cn.com.braletor.health.doctor.micro.app

class MicroAppPermissionCheck {
}
