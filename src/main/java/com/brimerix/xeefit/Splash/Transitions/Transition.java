package com.brimerix.xeefit.Splash.Transitions;

/**
 * One step of an image transition, as built by a TransitionGenerator. Nothing builds one yet.
 */
public class Transition {
}
