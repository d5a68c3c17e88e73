/*
 * Holds drawable ids for the four help pages and a 22-frame home-mode animation, plus a mutable
 * static flag that starts false. The help array sets the page count in ExplainActivity, whose text
 * arrays and dot rows are sized for four.
 */
package com.velrotro.icontrol.config;

import com.velrotro.icontrol2.R;

public final class AnimationResources
{
    public static final int[] helpImages = { R.drawable.help1, R.drawable.help2, R.drawable.help3, R.drawable.help4 };
    public static final int[] homeModeAnimations = { R.drawable.ictrl_home_mode_animation1, R.drawable.ictrl_home_mode_animation2, R.drawable.ictrl_home_mode_animation3, R.drawable.ictrl_home_mode_animation4, R.drawable.ictrl_home_mode_animation5, R.drawable.ictrl_home_mode_animation6, R.drawable.ictrl_home_mode_animation7, R.drawable.ictrl_home_mode_animation8, R.drawable.ictrl_home_mode_animation9, R.drawable.ictrl_home_mode_animation10, R.drawable.ictrl_home_mode_animation11, R.drawable.ictrl_home_mode_animation12, R.drawable.ictrl_home_mode_animation13, R.drawable.ictrl_home_mode_animation14, R.drawable.ictrl_home_mode_animation15, R.drawable.ictrl_home_mode_animation16, R.drawable.ictrl_home_mode_animation17, R.drawable.ictrl_home_mode_animation18, R.drawable.ictrl_home_mode_animation19, R.drawable.ictrl_home_mode_animation20, R.drawable.ictrl_home_mode_animation21, R.drawable.ictrl_home_mode_animation22 };
    public static boolean enabled = false;
}
