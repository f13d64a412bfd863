package com.evrabex.photo.main.activity;

/** Held by the collage screen; nothing reads from it yet. */
public class OverlayView {
}
