package com.evrabex.photo.main.activity;

import androidx.fragment.app.FragmentActivity;

/** The collection of saved pictures (the photo-picking issue fills it in). */
public class GalleryActivity extends FragmentActivity {
}
