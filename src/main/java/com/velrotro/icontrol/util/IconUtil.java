/*
 * Translates scene codes into drawable resource ids for a scene icon and three tab images. Each
 * method runs the same chain: codes "1" to "6" pick one of six drawables, "1" and "" both give the
 * method's default, and any other string gives 0. Null handling differs from method to method.
 */
package com.velrotro.icontrol.util;

import com.velrotro.icontrol2.R;

/**
 * ICON tool
 * 
 *
 */
public final class IconUtil {
    /**
     * Get Scene preview on type
     * 
     * @param scene
     *            the scene
     * @return
     */
    public static int getSceneIcon(String scene) {
        int picture = R.drawable.ictrl_scene_normal_icon;
        // Null keeps this default; only getSceneIcon and getTabIcon1 check for null before calling
        // equals.
        if (scene == null) {
        } else {
            // Code "1" gives the same drawable as the default, so "1", "" and null all show it.
            if (scene.equals("1")) {
                picture = R.drawable.ictrl_scene_normal_icon;
            } else if (scene.equals("2")) {
                picture = R.drawable.ictrl_scenen_icon_sleep;
            } else if (scene.equals("3")) {
                picture = R.drawable.ictrl_scene_movie_icon;
            } else if (scene.equals("4")) {
                picture = R.drawable.ictrl_scene_writing_icon;
            } else if (scene.equals("5")) {
                picture = R.drawable.ictrl_scene_book_icon;
            } else if (scene.equals("6")) {
                picture = R.drawable.ictrl_scene_eat_icon;
            } else if (scene.equals("")) {
                picture = R.drawable.ictrl_scene_normal_icon;
            } else {
                // Unknown codes, for example "7", return 0, which names no resource.
                picture = 0;
            }
        }
        return picture;
    }

    /**
     * Get the main interface tab view type
     * 
     * @param scene
     *            the scene
     * @return
     */
    public static int getTabIcon2(String scene) {
        // The code must be non-null, because equals is called on it directly and null throws
        // NullPointerException.
        int picture2 = R.drawable.ictrl_tab_normal_icon2;
        if (scene.equals("1")) {
            picture2 = R.drawable.ictrl_tab_normal_icon2;
        } else if (scene.equals("2")) {
            picture2 = R.drawable.ictrl_tab_sleep_icon2_;
        } else if (scene.equals("3")) {
            picture2 = R.drawable.ictrl_tab_movie_icon2;
        } else if (scene.equals("4")) {
            picture2 = R.drawable.ictrl_tab_writing_icon2;
        } else if (scene.equals("5")) {
            picture2 = R.drawable.ictrl_tab_book_icon2;
        } else if (scene.equals("6")) {
            picture2 = R.drawable.ictrl_tab_eat_icon2;
        } else if (scene.equals("")) {
            picture2 = R.drawable.ictrl_tab_normal_icon2;
        } else {
            // Any code other than "1" to "6" and "" returns 0.
            picture2 = 0;
        }
        return picture2;
    }

    /**
     * Get the main interface tab image pressed type
     * 
     * @param scene
     *            the scene code
     * @return
     */
    public static int getTabIcon3(String scene) {
        // Uses the same codes and the same non-null requirement as getTabIcon2, with the icon3 set
        // of drawables.
        int picture3 = R.drawable.ictrl_tab_normal_icon3;
        if (scene.equals("1")) {
            picture3 = R.drawable.ictrl_tab_normal_icon3;
        } else if (scene.equals("2")) {
            picture3 = R.drawable.ictrl_tab_sleep_icon3;
        } else if (scene.equals("3")) {
            picture3 = R.drawable.ictrl_tab_movie_icon3;
        } else if (scene.equals("4")) {
            picture3 = R.drawable.ictrl_tab_writing_icon3;
        } else if (scene.equals("5")) {
            picture3 = R.drawable.ictrl_tab_book_icon3;
        } else if (scene.equals("6")) {
            picture3 = R.drawable.ictrl_tab_eat_icon3;
        } else if (scene.equals("")) {
            picture3 = R.drawable.ictrl_tab_normal_icon3;
        } else {
            picture3 = 0;
        }
        return picture3;
    }

    /**
     * Get the main interface tab image background type
     * 
     * @param scene
     *            the scene
     * @return
     */
    public static int getTabIcon1(String scene) {
        int picture1 = R.drawable.ictrl_tab_normal_icon1;
        // Unlike the other methods, null selects its own drawable here instead of the default.
        if (scene == null) {
            picture1 = R.drawable.ictrl_home_tab_add1_down;
        } else {
            if (scene.equals("1")) {
                picture1 = R.drawable.ictrl_tab_normal_icon1;
            } else if (scene.equals("2")) {
                picture1 = R.drawable.ictrl_tab_sleep_icon1;
            } else if (scene.equals("3")) {
                picture1 = R.drawable.ictrl_tab_movie_icon1;
            } else if (scene.equals("4")) {
                picture1 = R.drawable.ictrl_tab_writing_icon1;
            } else if (scene.equals("5")) {
                picture1 = R.drawable.ictrl_tab_book_icon1;
            } else if (scene.equals("6")) {
                picture1 = R.drawable.ictrl_tab_eat_icon1;
            } else if (scene.equals("")) {
                picture1 = R.drawable.ictrl_tab_normal_icon1;
            } else {
                // Unknown codes return 0 here too.
                picture1 = 0;
            }
        }

        return picture1;
    }
}
