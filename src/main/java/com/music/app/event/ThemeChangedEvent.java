package com.music.app.event;

/** The saved theme changed; screens showing it apply it again. */
public class ThemeChangedEvent {
}
