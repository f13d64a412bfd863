package com.evrabex.photo.main.customphoto;

import androidx.fragment.app.FragmentActivity;

/** The device's photos in a grid (the photo-picking issue fills it in). */
public class ListPhotoActivity extends FragmentActivity {
}
