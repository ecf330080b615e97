// Stand-in for ShareSDK, which is not here: a social platform. None is here, so listeners get null.
package cn.sharesdk.framework;

public abstract class Platform {
}
