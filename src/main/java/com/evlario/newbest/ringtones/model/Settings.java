package com.evlario.newbest.ringtones.model;

/**
 * One entry of JsonSetting's ServerInfo list. None of its values is read yet.
 */
public class Settings {
}
