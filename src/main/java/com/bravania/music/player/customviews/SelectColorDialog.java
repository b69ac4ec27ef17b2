/*
 * Shows a two-column color picker dialog. The left list offers one mid shade per color family plus
 * black and a dark grey, and white too unless the white-compatible mode is chosen. The right list
 * shows the shades of whichever family was last clicked on the left. Clicks in either list write
 * the chosen resolved color into selectedColor, which getSelectedColor returns, and push selection
 * markers into both ListColorsAdapter instances. Each adapter keeps a selected color, drawn as a
 * check, and a parent color, drawn as an arrow on the left row whose shades are being browsed once
 * a different shade is picked. Calling setSelectedColor before the dialog is built makes onCreate
 * find that color, mark it and open the matching shade list.
 */
package com.bravania.music.player.customviews;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.bravania.music.player.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog whose layout, lists and click handlers are all set up in onCreate. The constructor only
 * records the Resources and the color mode, so the two ListView fields and their adapters stay
 * null until the dialog is created.
 */
public class SelectColorDialog extends MyDialog {

    /**
     * Color mode that offers every entry, including white and the palest shades. Any mode value
     * other than COMPATIBLE_WHITE behaves the same way, since every check in this class tests only
     * for COMPATIBLE_WHITE.
     */
    public static final int ALL_COLORS = 0;
    /**
     * Color mode that drops white from the left list and the palest shades from every shade list:
     * 50 and 100 for each family, and 50 through 300 for grey.
     */
    public static final int COMPATIBLE_WHITE = 1;

    /**
     * Left column: one entry per color family plus a few single colors. A click here replaces the
     * contents of list2.
     */
    private ListView list1;
    private ListColorsAdapter list1Adapter;
    /**
     * Right column: the shades of the family last clicked in list1, or of the family found for a
     * preset color. It is empty at first, and also after a click on an entry that has no shade
     * list.
     */
    private ListView list2;
    private ListColorsAdapter list2Adapter;

    /**
     * Set only by the constructor. It is read when the left list is built and again each time
     * getColorsList2 builds a shade list.
     */
    private int typeColors = ALL_COLORS;
    /**
     * Resolved color value of the current choice, not a resource id. Zero means nothing is chosen,
     * so onCreate skips preselection when it is 0; a color whose int value is 0 cannot be preset
     * this way.
     */
    private int selectedColor = 0;

    /**
     * Taken from the constructor's context and used to resolve every color resource id into the
     * int value stored in each ColorObject.
     */
    private final Resources resources;

    /**
     * Only stores state; nothing is inflated here. selectedColor keeps its default 0 until
     * setSelectedColor is called.
     */
    public SelectColorDialog(Context context, int type){
        super(context);
        this.resources = context.getResources();
        this.typeColors = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_colors_dialog);

        // findViewById only finds these lists after setContentView above has inflated the layout.
        list1 = (ListView) findViewById(R.id.list1);
        list2 = (ListView) findViewById(R.id.list2);

        // Each list gets its own adapter, so the check and arrow markers of the two columns are
        // tracked separately.
        list1Adapter = new ListColorsAdapter(getContext());
        list1.setAdapter(list1Adapter);

        list2Adapter = new ListColorsAdapter(getContext());
        list2.setAdapter(list2Adapter);

        // Builds the left column in a fixed order: 19 family entries using each family's 500
        // shade, then white (left out in COMPATIBLE_WHITE), black and grey_850, for 22 entries or
        // 21. Each ColorObject keeps the resource id, which getColorsList2 switches on, and the
        // resolved color, which the views draw and compare.
        List<ColorObject> list = new ArrayList<>();
        list.add(new ColorObject(R.color.red_500, resources.getColor(R.color.red_500)));
        list.add(new ColorObject(R.color.pink_500, resources.getColor(R.color.pink_500)));
        list.add(new ColorObject(R.color.purple_500, resources.getColor(R.color.purple_500)));
        list.add(new ColorObject(R.color.deep_purple_500, resources.getColor(R.color.deep_purple_500)));
        list.add(new ColorObject(R.color.indigo_500, resources.getColor(R.color.indigo_500)));
        list.add(new ColorObject(R.color.blue_500, resources.getColor(R.color.blue_500)));
        list.add(new ColorObject(R.color.light_blue_500, resources.getColor(R.color.light_blue_500)));
        list.add(new ColorObject(R.color.cyan_500, resources.getColor(R.color.cyan_500)));
        list.add(new ColorObject(R.color.teal_500, resources.getColor(R.color.teal_500)));
        list.add(new ColorObject(R.color.green_500, resources.getColor(R.color.green_500)));
        list.add(new ColorObject(R.color.light_green_500, resources.getColor(R.color.light_green_500)));
        list.add(new ColorObject(R.color.lime_500, resources.getColor(R.color.lime_500)));
        list.add(new ColorObject(R.color.yellow_500, resources.getColor(R.color.yellow_500)));
        list.add(new ColorObject(R.color.amber_500, resources.getColor(R.color.amber_500)));
        list.add(new ColorObject(R.color.orange_500, resources.getColor(R.color.orange_500)));
        list.add(new ColorObject(R.color.deep_orange_500, resources.getColor(R.color.deep_orange_500)));
        list.add(new ColorObject(R.color.brown_500, resources.getColor(R.color.brown_500)));
        list.add(new ColorObject(R.color.grey_500, resources.getColor(R.color.grey_500)));
        list.add(new ColorObject(R.color.blue_grey_500, resources.getColor(R.color.blue_grey_500)));
        // White is left out in COMPATIBLE_WHITE mode, matching the palest shades that
        // getColorsList2 leaves out in the same mode.
        if(typeColors != COMPATIBLE_WHITE) {
            list.add(new ColorObject(R.color.white, resources.getColor(R.color.white)));
        }
        // Black and grey_850 have no case in getColorsList2, so clicking them, like clicking
        // white, empties the right list.
        list.add(new ColorObject(R.color.black, resources.getColor(R.color.black)));
        list.add(new ColorObject(R.color.grey_850, resources.getColor(R.color.grey_850)));
        // setData keeps this same list object, which the preselection code below also iterates.
        list1Adapter.setData(list);

        // Left click: the clicked entry becomes the choice and the parent marker is cleared, so no
        // arrow shows on the left. The right list is rebuilt from the entry's resource id and
        // marked with the same color, so the family's 500 shade shows the check there too.
        // Example: clicking red_500 in COMPATIBLE_WHITE fills the right list with red_200 to
        // red_900, eight rows, with red_500 checked.
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ColorObject item = (ColorObject)parent.getItemAtPosition(position);
                selectedColor = item.color;
                list1Adapter.setSelectedColor(item.color);
                // Zero acts as "no parent"; the right-list handler relies on it to know that the
                // parent must still be recorded.
                list1Adapter.setSelectedParent(0);
                list2Adapter.setData(getColorsList2(item.colorId));
                list2Adapter.setSelectedColor(item.color);
            }
        });

        // The right column starts empty and fills only from a left click or from the preselection
        // below.
        list2Adapter.setData(new ArrayList<ColorObject>());
        // Right click: records the new choice and, only if no parent is set yet, takes the left
        // list's currently checked color as the parent. The parent stays fixed while clicks stay
        // in the right list and is cleared only by a left click.
        list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ColorObject item = (ColorObject)parent.getItemAtPosition(position);
                selectedColor = item.color;
                // Must run before list1Adapter.setSelectedColor below, because the parent is read
                // from the left adapter's previous selection. Example: red_500 clicked on the
                // left, then red_700 on the right, makes red_500's value the parent and its left
                // row shows the arrow. A later right click on red_500 keeps that parent but hides
                // the arrow, because the row is now checked itself.
                if(list1Adapter.getSelectedParent() == 0) {
                    list1Adapter.setSelectedParent(list1Adapter.getSelectedColor());
                }
                list1Adapter.setSelectedColor(item.color);
                list2Adapter.setSelectedColor(item.color);
            }
        });
        // Preselection for a color set through setSelectedColor before the dialog was created.
        // Both adapters have the color marked first; the steps below only decide which shade list
        // to show and whether the left list needs an arrow.
        if(selectedColor != 0) {
            list1Adapter.setSelectedColor(selectedColor);
            list2Adapter.setSelectedColor(selectedColor);
            boolean colorFind = false;
            // First looks for the color among the left entries. The loop has no break, so if
            // several entries share the value, the last one decides the shade list; for white,
            // black or grey_850 that list is empty. No parent is set in this case, so the left row
            // shows a check and no arrow.
            for(ColorObject item : list) {
                if(item.color == selectedColor) {
                    list2Adapter.setData(getColorsList2(item.colorId));
                    colorFind = true;
                }
            }
            // Not a left-list color: each family's shade list is searched in left-list order, and
            // the first family that contains the color wins. Its left entry becomes the parent and
            // its shades fill the right list. Example: for blue_300's value in ALL_COLORS, if
            // blue's shade list holds the first match, blue_500 gets the arrow and blue_300 the
            // check. If no list holds the color, no row is marked and the right list stays empty.
            if(!colorFind) {
                for (ColorObject item : list) {
                    // A new shade list is built on each pass. The list that matched is handed
                    // straight to the adapter; for white, black and grey_850 the list is empty and
                    // the inner loop does nothing.
                    List<ColorObject> list2List = getColorsList2(item.colorId);
                    for (ColorObject item2 : list2List) {
                        if(item2.color == selectedColor) {
                            list1Adapter.setSelectedParent(item.color);
                            list2Adapter.setData(list2List);
                            colorFind = true;
                            break;
                        }
                    }
                    // The inner break only leaves the shade loop; this one also stops the family
                    // loop, so the first match wins.
                    if(colorFind) break;
                }
            }
        }
    }

    /**
     * Maps a left entry's resource id to a new list of that family's shades in ascending shade
     * number, ending at 900. The list starts at 50, or in COMPATIBLE_WHITE mode at 200, and at 400
     * for grey. The family's own 500 shade is included, so the clicked left color always reappears
     * in the right list. Ids with no case, such as white, black and grey_850, yield an empty list
     * rather than null.
     */
    private List<ColorObject> getColorsList2(int id) {
        List<ColorObject> list = new ArrayList<>();
        // The switch keys on the resource id, not the resolved color, so it expects ids taken from
        // the left list's ColorObjects.
        switch (id) {
            case R.color.red_500:
                // Each family case follows the same pattern: the two palest shades only outside
                // COMPATIBLE_WHITE, then 200 through 900, giving ten entries or eight.
                if(typeColors != COMPATIBLE_WHITE) {
                    list.add(new ColorObject(R.color.red_50, resources.getColor(R.color.red_50)));
                    list.add(new ColorObject(R.color.red_100, resources.getColor(R.color.red_100)));
                }
                list.add(new ColorObject(R.color.red_200, resources.getColor(R.color.red_200)));
                list.add(new ColorObject(R.color.red_300, resources.getColor(R.color.red_300)));
                list.add(new ColorObject(R.color.red_400, resources.getColor(R.color.red_400)));
                list.add(new ColorObject(R.color.red_500, resources.getColor(R.color.red_500)));
                list.add(new ColorObject(R.color.red_600, resources.getColor(R.color.red_600)));
                list.add(new ColorObject(R.color.red_700, resources.getColor(R.color.red_700)));
                list.add(new ColorObject(R.color.red_800, resources.getColor(R.color.red_800)));
                list.add(new ColorObject(R.color.red_900, resources.getColor(R.color.red_900)));
                break;
            case R.color.pink_500:
                if(typeColors != COMPATIBLE_WHITE) {
                    list.add(new ColorObject(R.color.pink_50, resources.getColor(R.color.pink_50)));
                    list.add(new ColorObject(R.color.pink_100, resources.getColor(R.color.pink_100)));
                }
                list.add(new ColorObject(R.color.pink_200, resources.getColor(R.color.pink_200)));
                list.add(new ColorObject(R.color.pink_300, resources.getColor(R.color.pink_300)));
                list.add(new ColorObject(R.color.pink_400, resources.getColor(R.color.pink_400)));
                list.add(new ColorObject(R.color.pink_500, resources.getColor(R.color.pink_500)));
                list.add(new ColorObject(R.color.pink_600, resources.getColor(R.color.pink_600)));
                list.add(new ColorObject(R.color.pink_700, resources.getColor(R.color.pink_700)));
                list.add(new ColorObject(R.color.pink_800, resources.getColor(R.color.pink_800)));
                list.add(new ColorObject(R.color.pink_900, resources.getColor(R.color.pink_900)));
                break;
            case R.color.purple_500:
                if(typeColors != COMPATIBLE_WHITE) {
                    list.add(new ColorObject(R.color.purple_50, resources.getColor(R.color.purple_50)));
                    list.add(new ColorObject(R.color.purple_100, resources.getColor(R.color.purple_100)));
                }
                list.add(new ColorObject(R.color.purple_200, resources.getColor(R.color.purple_200)));
                list.add(new ColorObject(R.color.purple_300, resources.getColor(R.color.purple_300)));
                list.add(new ColorObject(R.color.purple_400, resources.getColor(R.color.purple_400)));
                list.add(new ColorObject(R.color.purple_500, resources.getColor(R.color.purple_500)));
                list.add(new ColorObject(R.color.purple_600, resources.getColor(R.color.purple_600)));
                list.add(new ColorObject(R.color.purple_700, resources.getColor(R.color.purple_700)));
                list.add(new ColorObject(R.color.purple_800, resources.getColor(R.color.purple_800)));
                list.add(new ColorObject(R.color.purple_900, resources.getColor(R.color.purple_900)));
                break;
            case R.color.deep_purple_500:
                if(typeColors != COMPATIBLE_WHITE) {
                    list.add(new ColorObject(R.color.deep_purple_50, resources.getColor(R.color.deep_purple_50)));
                    list.add(new ColorObject(R.color.deep_purple_100, resources.getColor(R.color.deep_purple_100)));
                }
                list.add(new ColorObject(R.color.deep_purple_200, resources.getColor(R.color.deep_purple_200)));
                list.add(new ColorObject(R.color.deep_purple_300, resources.getColor(R.color.deep_purple_300)));
                list.add(new ColorObject(R.color.deep_purple_400, resources.getColor(R.color.deep_purple_400)));
                list.add(new ColorObject(R.color.deep_purple_500, resources.getColor(R.color.deep_purple_500)));
                list.add(new ColorObject(R.color.deep_purple_600, resources.getColor(R.color.deep_purple_600)));
                list.add(new ColorObject(R.color.deep_purple_700, resources.getColor(R.color.deep_purple_700)));
                list.add(new ColorObject(R.color.deep_purple_800, resources.getColor(R.color.deep_purple_800)));
                list.add(new ColorObject(R.color.deep_purple_900, resources.getColor(R.color.deep_purple_900)));
                break;
            case R.color.indigo_500:
                if(typeColors != COMPATIBLE_WHITE) {
                    list.add(new ColorObject(R.color.indigo_50, resources.getColor(R.color.indigo_50)));
                    list.add(new ColorObject(R.color.indigo_100, resources.getColor(R.color.indigo_100)));
                }
                list.add(new ColorObject(R.color.indigo_200, resources.getColor(R.color.indigo_200)));
                list.add(new ColorObject(R.color.indigo_300, resources.getColor(R.color.indigo_300)));
                list.add(new ColorObject(R.color.indigo_400, resources.getColor(R.color.indigo_400)));
                list.add(new ColorObject(R.color.indigo_500, resources.getColor(R.color.indigo_500)));
                list.add(new ColorObject(R.color.indigo_600, resources.getColor(R.color.indigo_600)));
                list.add(new ColorObject(R.color.indigo_700, resources.getColor(R.color.indigo_700)));
                list.add(new ColorObject(R.color.indigo_800, resources.getColor(R.color.indigo_800)));
                list.add(new ColorObject(R.color.indigo_900, resources.getColor(R.color.indigo_900)));
                break;
            case R.color.blue_500:
                if(typeColors != COMPATIBLE_WHITE) {
                    list.add(new ColorObject(R.color.blue_50, resources.getColor(R.color.blue_50)));
                    list.add(new ColorObject(R.color.blue_100, resources.getColor(R.color.blue_100)));
                }
                list.add(new ColorObject(R.color.blue_200, resources.getColor(R.color.blue_200)));
                list.add(new ColorObject(R.color.blue_300, resources.getColor(R.color.blue_300)));
                list.add(new ColorObject(R.color.blue_400, resources.getColor(R.color.blue_400)));
                list.add(new ColorObject(R.color.blue_500, resources.getColor(R.color.blue_500)));
                list.add(new ColorObject(R.color.blue_600, resources.getColor(R.color.blue_600)));
                list.add(new ColorObject(R.color.blue_700, resources.getColor(R.color.blue_700)));
                list.add(new ColorObject(R.color.blue_800, resources.getColor(R.color.blue_800)));
                list.add(new ColorObject(R.color.blue_900, resources.getColor(R.color.blue_900)));
                break;
            case R.color.light_blue_500:
                if(typeColors != COMPATIBLE_WHITE) {
                    list.add(new ColorObject(R.color.light_blue_50, resources.getColor(R.color.light_blue_50)));
                    list.add(new ColorObject(R.color.light_blue_100, resources.getColor(R.color.light_blue_100)));
                }
                list.add(new ColorObject(R.color.light_blue_200, resources.getColor(R.color.light_blue_200)));
                list.add(new ColorObject(R.color.light_blue_300, resources.getColor(R.color.light_blue_300)));
                list.add(new ColorObject(R.color.light_blue_400, resources.getColor(R.color.light_blue_400)));
                list.add(new ColorObject(R.color.light_blue_500, resources.getColor(R.color.light_blue_500)));
                list.add(new ColorObject(R.color.light_blue_600, resources.getColor(R.color.light_blue_600)));
                list.add(new ColorObject(R.color.light_blue_700, resources.getColor(R.color.light_blue_700)));
                list.add(new ColorObject(R.color.light_blue_800, resources.getColor(R.color.light_blue_800)));
                list.add(new ColorObject(R.color.light_blue_900, resources.getColor(R.color.light_blue_900)));
                break;
            case R.color.cyan_500:
                if(typeColors != COMPATIBLE_WHITE) {
                    list.add(new ColorObject(R.color.cyan_50, resources.getColor(R.color.cyan_50)));
                    list.add(new ColorObject(R.color.cyan_100, resources.getColor(R.color.cyan_100)));
                }
                list.add(new ColorObject(R.color.cyan_200, resources.getColor(R.color.cyan_200)));
                list.add(new ColorObject(R.color.cyan_300, resources.getColor(R.color.cyan_300)));
                list.add(new ColorObject(R.color.cyan_400, resources.getColor(R.color.cyan_400)));
                list.add(new ColorObject(R.color.cyan_500, resources.getColor(R.color.cyan_500)));
                list.add(new ColorObject(R.color.cyan_600, resources.getColor(R.color.cyan_600)));
                list.add(new ColorObject(R.color.cyan_700, resources.getColor(R.color.cyan_700)));
                list.add(new ColorObject(R.color.cyan_800, resources.getColor(R.color.cyan_800)));
                list.add(new ColorObject(R.color.cyan_900, resources.getColor(R.color.cyan_900)));
                break;
            case R.color.teal_500:
                if(typeColors != COMPATIBLE_WHITE) {
                    list.add(new ColorObject(R.color.teal_50, resources.getColor(R.color.teal_50)));
                    list.add(new ColorObject(R.color.teal_100, resources.getColor(R.color.teal_100)));
                }
                list.add(new ColorObject(R.color.teal_200, resources.getColor(R.color.teal_200)));
                list.add(new ColorObject(R.color.teal_300, resources.getColor(R.color.teal_300)));
                list.add(new ColorObject(R.color.teal_400, resources.getColor(R.color.teal_400)));
                list.add(new ColorObject(R.color.teal_500, resources.getColor(R.color.teal_500)));
                list.add(new ColorObject(R.color.teal_600, resources.getColor(R.color.teal_600)));
                list.add(new ColorObject(R.color.teal_700, resources.getColor(R.color.teal_700)));
                list.add(new ColorObject(R.color.teal_800, resources.getColor(R.color.teal_800)));
                list.add(new ColorObject(R.color.teal_900, resources.getColor(R.color.teal_900)));
                break;
            case R.color.green_500:
                if(typeColors != COMPATIBLE_WHITE) {
                    list.add(new ColorObject(R.color.green_50, resources.getColor(R.color.green_50)));
                    list.add(new ColorObject(R.color.green_100, resources.getColor(R.color.green_100)));
                }
                list.add(new ColorObject(R.color.green_200, resources.getColor(R.color.green_200)));
                list.add(new ColorObject(R.color.green_300, resources.getColor(R.color.green_300)));
                list.add(new ColorObject(R.color.green_400, resources.getColor(R.color.green_400)));
                list.add(new ColorObject(R.color.green_500, resources.getColor(R.color.green_500)));
                list.add(new ColorObject(R.color.green_600, resources.getColor(R.color.green_600)));
                list.add(new ColorObject(R.color.green_700, resources.getColor(R.color.green_700)));
                list.add(new ColorObject(R.color.green_800, resources.getColor(R.color.green_800)));
                list.add(new ColorObject(R.color.green_900, resources.getColor(R.color.green_900)));
                break;
            case R.color.light_green_500:
                if(typeColors != COMPATIBLE_WHITE) {
                    list.add(new ColorObject(R.color.light_green_50, resources.getColor(R.color.light_green_50)));
                    list.add(new ColorObject(R.color.light_green_100, resources.getColor(R.color.light_green_100)));
                }
                list.add(new ColorObject(R.color.light_green_200, resources.getColor(R.color.light_green_200)));
                list.add(new ColorObject(R.color.light_green_300, resources.getColor(R.color.light_green_300)));
                list.add(new ColorObject(R.color.light_green_400, resources.getColor(R.color.light_green_400)));
                list.add(new ColorObject(R.color.light_green_500, resources.getColor(R.color.light_green_500)));
                list.add(new ColorObject(R.color.light_green_600, resources.getColor(R.color.light_green_600)));
                list.add(new ColorObject(R.color.light_green_700, resources.getColor(R.color.light_green_700)));
                list.add(new ColorObject(R.color.light_green_800, resources.getColor(R.color.light_green_800)));
                list.add(new ColorObject(R.color.light_green_900, resources.getColor(R.color.light_green_900)));
                break;
            case R.color.lime_500:
                if(typeColors != COMPATIBLE_WHITE) {
                    list.add(new ColorObject(R.color.lime_50, resources.getColor(R.color.lime_50)));
                    list.add(new ColorObject(R.color.lime_100, resources.getColor(R.color.lime_100)));
                }
                list.add(new ColorObject(R.color.lime_200, resources.getColor(R.color.lime_200)));
                list.add(new ColorObject(R.color.lime_300, resources.getColor(R.color.lime_300)));
                list.add(new ColorObject(R.color.lime_400, resources.getColor(R.color.lime_400)));
                list.add(new ColorObject(R.color.lime_500, resources.getColor(R.color.lime_500)));
                list.add(new ColorObject(R.color.lime_600, resources.getColor(R.color.lime_600)));
                list.add(new ColorObject(R.color.lime_700, resources.getColor(R.color.lime_700)));
                list.add(new ColorObject(R.color.lime_800, resources.getColor(R.color.lime_800)));
                list.add(new ColorObject(R.color.lime_900, resources.getColor(R.color.lime_900)));
                break;
            case R.color.yellow_500:
                if(typeColors != COMPATIBLE_WHITE) {
                    list.add(new ColorObject(R.color.yellow_50, resources.getColor(R.color.yellow_50)));
                    list.add(new ColorObject(R.color.yellow_100, resources.getColor(R.color.yellow_100)));
                }
                list.add(new ColorObject(R.color.yellow_200, resources.getColor(R.color.yellow_200)));
                list.add(new ColorObject(R.color.yellow_300, resources.getColor(R.color.yellow_300)));
                list.add(new ColorObject(R.color.yellow_400, resources.getColor(R.color.yellow_400)));
                list.add(new ColorObject(R.color.yellow_500, resources.getColor(R.color.yellow_500)));
                list.add(new ColorObject(R.color.yellow_600, resources.getColor(R.color.yellow_600)));
                list.add(new ColorObject(R.color.yellow_700, resources.getColor(R.color.yellow_700)));
                list.add(new ColorObject(R.color.yellow_800, resources.getColor(R.color.yellow_800)));
                list.add(new ColorObject(R.color.yellow_900, resources.getColor(R.color.yellow_900)));
                break;
            case R.color.amber_500:
                if(typeColors != COMPATIBLE_WHITE) {
                    list.add(new ColorObject(R.color.amber_50, resources.getColor(R.color.amber_50)));
                    list.add(new ColorObject(R.color.amber_100, resources.getColor(R.color.amber_100)));
                }
                list.add(new ColorObject(R.color.amber_200, resources.getColor(R.color.amber_200)));
                list.add(new ColorObject(R.color.amber_300, resources.getColor(R.color.amber_300)));
                list.add(new ColorObject(R.color.amber_400, resources.getColor(R.color.amber_400)));
                list.add(new ColorObject(R.color.amber_500, resources.getColor(R.color.amber_500)));
                list.add(new ColorObject(R.color.amber_600, resources.getColor(R.color.amber_600)));
                list.add(new ColorObject(R.color.amber_700, resources.getColor(R.color.amber_700)));
                list.add(new ColorObject(R.color.amber_800, resources.getColor(R.color.amber_800)));
                list.add(new ColorObject(R.color.amber_900, resources.getColor(R.color.amber_900)));
                break;
            case R.color.orange_500:
                if(typeColors != COMPATIBLE_WHITE) {
                    list.add(new ColorObject(R.color.orange_50, resources.getColor(R.color.orange_50)));
                    list.add(new ColorObject(R.color.orange_100, resources.getColor(R.color.orange_100)));
                }
                list.add(new ColorObject(R.color.orange_200, resources.getColor(R.color.orange_200)));
                list.add(new ColorObject(R.color.orange_300, resources.getColor(R.color.orange_300)));
                list.add(new ColorObject(R.color.orange_400, resources.getColor(R.color.orange_400)));
                list.add(new ColorObject(R.color.orange_500, resources.getColor(R.color.orange_500)));
                list.add(new ColorObject(R.color.orange_600, resources.getColor(R.color.orange_600)));
                list.add(new ColorObject(R.color.orange_700, resources.getColor(R.color.orange_700)));
                list.add(new ColorObject(R.color.orange_800, resources.getColor(R.color.orange_800)));
                list.add(new ColorObject(R.color.orange_900, resources.getColor(R.color.orange_900)));
                break;
            case R.color.deep_orange_500:
                if(typeColors != COMPATIBLE_WHITE) {
                    list.add(new ColorObject(R.color.deep_orange_50, resources.getColor(R.color.deep_orange_50)));
                    list.add(new ColorObject(R.color.deep_orange_100, resources.getColor(R.color.deep_orange_100)));
                }
                list.add(new ColorObject(R.color.deep_orange_200, resources.getColor(R.color.deep_orange_200)));
                list.add(new ColorObject(R.color.deep_orange_300, resources.getColor(R.color.deep_orange_300)));
                list.add(new ColorObject(R.color.deep_orange_400, resources.getColor(R.color.deep_orange_400)));
                list.add(new ColorObject(R.color.deep_orange_500, resources.getColor(R.color.deep_orange_500)));
                list.add(new ColorObject(R.color.deep_orange_600, resources.getColor(R.color.deep_orange_600)));
                list.add(new ColorObject(R.color.deep_orange_700, resources.getColor(R.color.deep_orange_700)));
                list.add(new ColorObject(R.color.deep_orange_800, resources.getColor(R.color.deep_orange_800)));
                list.add(new ColorObject(R.color.deep_orange_900, resources.getColor(R.color.deep_orange_900)));
                break;
            case R.color.brown_500:
                if(typeColors != COMPATIBLE_WHITE) {
                    list.add(new ColorObject(R.color.brown_50, resources.getColor(R.color.brown_50)));
                    list.add(new ColorObject(R.color.brown_100, resources.getColor(R.color.brown_100)));
                }
                list.add(new ColorObject(R.color.brown_200, resources.getColor(R.color.brown_200)));
                list.add(new ColorObject(R.color.brown_300, resources.getColor(R.color.brown_300)));
                list.add(new ColorObject(R.color.brown_400, resources.getColor(R.color.brown_400)));
                list.add(new ColorObject(R.color.brown_500, resources.getColor(R.color.brown_500)));
                list.add(new ColorObject(R.color.brown_600, resources.getColor(R.color.brown_600)));
                list.add(new ColorObject(R.color.brown_700, resources.getColor(R.color.brown_700)));
                list.add(new ColorObject(R.color.brown_800, resources.getColor(R.color.brown_800)));
                list.add(new ColorObject(R.color.brown_900, resources.getColor(R.color.brown_900)));
                break;
            case R.color.blue_grey_500:
                if(typeColors != COMPATIBLE_WHITE) {
                    list.add(new ColorObject(R.color.blue_grey_50, resources.getColor(R.color.blue_grey_50)));
                    list.add(new ColorObject(R.color.blue_grey_100, resources.getColor(R.color.blue_grey_100)));
                }
                list.add(new ColorObject(R.color.blue_grey_200, resources.getColor(R.color.blue_grey_200)));
                list.add(new ColorObject(R.color.blue_grey_300, resources.getColor(R.color.blue_grey_300)));
                list.add(new ColorObject(R.color.blue_grey_400, resources.getColor(R.color.blue_grey_400)));
                list.add(new ColorObject(R.color.blue_grey_500, resources.getColor(R.color.blue_grey_500)));
                list.add(new ColorObject(R.color.blue_grey_600, resources.getColor(R.color.blue_grey_600)));
                list.add(new ColorObject(R.color.blue_grey_700, resources.getColor(R.color.blue_grey_700)));
                list.add(new ColorObject(R.color.blue_grey_800, resources.getColor(R.color.blue_grey_800)));
                list.add(new ColorObject(R.color.blue_grey_900, resources.getColor(R.color.blue_grey_900)));
                break;
            case R.color.grey_500:
                // Grey leaves out four shades, 50 to 300, in COMPATIBLE_WHITE mode, so its list
                // has ten entries or six.
                if(typeColors != COMPATIBLE_WHITE) {
                    list.add(new ColorObject(R.color.grey_50, resources.getColor(R.color.grey_50)));
                    list.add(new ColorObject(R.color.grey_100, resources.getColor(R.color.grey_100)));
                    list.add(new ColorObject(R.color.grey_200, resources.getColor(R.color.grey_200)));
                    list.add(new ColorObject(R.color.grey_300, resources.getColor(R.color.grey_300)));
                }
                list.add(new ColorObject(R.color.grey_400, resources.getColor(R.color.grey_400)));
                list.add(new ColorObject(R.color.grey_500, resources.getColor(R.color.grey_500)));
                list.add(new ColorObject(R.color.grey_600, resources.getColor(R.color.grey_600)));
                list.add(new ColorObject(R.color.grey_700, resources.getColor(R.color.grey_700)));
                list.add(new ColorObject(R.color.grey_800, resources.getColor(R.color.grey_800)));
                list.add(new ColorObject(R.color.grey_900, resources.getColor(R.color.grey_900)));
                break;
        }
        // A new list is returned on every call, so one list handed to an adapter is never shared
        // with another call's result.
        return list;
    }

    /**
     * Only assigns the field. Called before the dialog is created, the value is used by onCreate
     * to mark and open the matching lists. Called afterwards, it changes what getSelectedColor
     * returns but not the markers shown.
     */
    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    /**
     * Returns the resolved color of the latest click in either list, or the preset value if
     * nothing was clicked, or 0 if neither happened.
     */
    public int getSelectedColor() {
        return selectedColor;
    }

    /**
     * Holds a row's child views in the row's tag, so getView looks them up only when a row is
     * first inflated.
     */
    class ViewHolder {
        public View colorView;
        public ImageView selected;
        public ImageView arrowSelected;
    }

    /**
     * Pairs a color resource id with the color value resolved from it.
     */
    class ColorObject {
        /**
         * Resource id, used only as the key for getColorsList2.
         */
        public int colorId;
        /**
         * Resolved color int, drawn as the row background and compared against the adapter's
         * selected and parent values.
         */
        public int color;
        public ColorObject(int colorId, int color) {
            this.colorId = colorId;
            this.color = color;
        }
    }

    /**
     * Backs one column. Its two marker values are resolved colors compared by value against each
     * row, so every row whose color equals a marker gets that mark.
     */
    class ListColorsAdapter extends BaseAdapter {

        private List<ColorObject> colorObjects = new ArrayList<>();
        private Context context;
        private LayoutInflater inflater;
        /**
         * Color drawn with a check. Despite the setter's parameter name, callers pass resolved
         * colors, not resource ids. It starts at 0.
         */
        private int selectedColor;
        /**
         * Color of the left entry whose shades are being browsed; 0 means none. The dialog sets
         * this only on the left adapter, so the right list never shows an arrow unless a row's
         * color is 0.
         */
        private int selectedParent;

        public ListColorsAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Stores the list reference itself, without copying it, and asks the list view to redraw.
         */
        public void setData(List<ColorObject> list) {
            colorObjects = list;
            notifyDataSetChanged();
        }

        /**
         * Each setter calls notifyDataSetChanged, so the visible rows redraw their markers at
         * once.
         */
        public void setSelectedColor(int colorId) {
            selectedColor = colorId;
            notifyDataSetChanged();
        }

        public int getSelectedColor(){
            return selectedColor;
        }

        public void setSelectedParent(int color)  {
            selectedParent = color;
            notifyDataSetChanged();
        }

        public int getSelectedParent() {
            return selectedParent;
        }

        @Override
        public int getCount() {
            return colorObjects.size();
        }

        @Override
        public ColorObject getItem(int position) {
            return colorObjects.get(position);
        }

        /**
         * Every row reports id 0; the click handlers look items up by position instead.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses a recycled row when one is given and rebinds it fully. The background and both
         * marker visibilities are set on every call, so no marker from a previously shown item can
         * linger.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            ViewGroup vg;
            // attachToRoot is false because the ListView adds the returned row itself.
            if (convertView == null) {
                vg = (ViewGroup) inflater.inflate(R.layout.item_color, parent, false);
                holder = new ViewHolder();
                holder.colorView = vg.findViewById(R.id.color_view);
                holder.selected = (ImageView)vg.findViewById(R.id.color_selected);
                holder.arrowSelected = (ImageView)vg.findViewById(R.id.arrow_color_selected);
                // Stored on the row, so a recycled row can be rebound in the else branch without
                // calling findViewById again.
                vg.setTag(holder);
            } else {
                vg = (ViewGroup) convertView;
                holder = (ViewHolder) vg.getTag();
            }
            ColorObject item = getItem(position);
            holder.colorView.setBackgroundColor(item.color);
            // The check shows on every row whose color equals the selected color.
            holder.selected.setVisibility(selectedColor == item.color ? View.VISIBLE : View.GONE);
            // The arrow marks the parent row only while a different shade is the choice. Once the
            // parent's own color is chosen, the check replaces the arrow.
            holder.arrowSelected.setVisibility(selectedParent == item.color && selectedColor != item.color ? View.VISIBLE : View.GONE);
            return vg;
        }
    }
}
