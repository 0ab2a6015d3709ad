package com.zendevio.ui.events;

/**
 * Event which indicates sign up is started
 *
 */
public class StartSignUpEvent {
}
