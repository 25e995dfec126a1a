/*
 * Stand-in for the Unity engine's player Activity: a plain Activity for the game's host to extend.
 * The engine itself is not part of this project.
 */
package com.unity3d.player;

import android.app.Activity;

/**
 * This is empty, while Unity's version runs the player.
 */
public class UnityPlayerActivity extends Activity {
}
