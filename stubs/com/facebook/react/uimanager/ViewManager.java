// Stands in for the React Native host (com.facebook.react), which cannot run on the JVM: a type only (the app exposes no native views).
package com.facebook.react.uimanager;

/**
 * Not generic, unlike React Native's ViewManager.
 */
public abstract class ViewManager {
}
