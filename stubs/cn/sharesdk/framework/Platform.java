/*
 * Plain stand-in for a platform of the social sharing service.
 */
package cn.sharesdk.framework;

public class Platform {
}
