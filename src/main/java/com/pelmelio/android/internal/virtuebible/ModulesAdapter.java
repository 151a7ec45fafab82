/*
 * Feeds an expandable list with the catalog for one ModuleType, grouped and sorted. loadCatalog
 * gets all modules and the installed ones from ModulesManager. It builds the All group, one group
 * per language code from the All list, and the Installed group. It then sorts the groups
 * (Installed, All, then languages by title) and sorts the modules inside each group. refresh
 * reruns loadCatalog and invalidates the list, while setSortMode only re-sorts the existing
 * groups. Child rows show the name, long name and status, star the current Bible module, and show
 * progress while installing.
 */
package com.pelmelio.android.internal.virtuebible;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmelio.android.virtuebiblefe.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ModulesAdapter extends BaseExpandableListAdapter {
    private static final boolean loggable = AppConfig.isDebug();

    private Context context;
    private List groups;
    /**
     * 0 sorts modules by status and then long name through ModuleComparator; any other value sorts
     * by long name.
     */
    private int sortMode;
    /**
     * Compared by reference in getChildView, so only the very instance the manager returned gets
     * the star.
     */
    private ModuleInfo selected;
    private final ModuleType type; //Bible,Dictionary or Commentary

    public ModulesAdapter(Context context, ModuleType type) {
        this.context = context;
        // Must be set before loadCatalog, which calls applySort with this field.
        sortMode = 1;
        this.type = type;
        this.loadCatalog();
    }

    /**
     * Grouping for modules that are installed and usable.
     */
    private ModuleGroup installedGroup(ModuleType type) {
        // A null list from the manager is replaced by an empty one, so the group always has a
        // list.
        List modules = ModulesManager.getInstance().getInstalledModules(type);

        if (modules == null) modules = new ArrayList<ModuleInfo>();

        ModuleGroup g = new ModuleGroup(ModuleGroup.INSTALLED_LABEL, modules);
        // Replaces the language display name looked up by the constructor, so the header shows the
        // plain label.
        g.title = ModuleGroup.INSTALLED_LABEL;

        return g;
    }

    private void applySort(int sortMode, boolean forceResort) {
        // Without forceResort, asking for the current mode does nothing; loadCatalog forces the
        // sort because its groups are new.
        if (forceResort || sortMode != this.sortMode) {
            this.sortMode = sortMode;

            Iterator iterator = groups.iterator();

            while (iterator.hasNext()) {
                ModuleGroup g = (ModuleGroup) iterator.next();

                if (g.modules != null && g.modules.size() != 0) {
                    switch (sortMode) {
                        default:
                            // Sorts each list in place with ModuleInfo.compareTo, that is, by long
                            // name.
                            Collections.sort(g.modules);
                            break;

                        case 0:
                            Collections.sort(g.modules, new ModuleComparator());
                            break;
                    }
                }
            }
        }
    }

    /**
     * Split out the modules based upon language.
     */
    private static void addLanguageGroups(HashMap map) {
        ModuleGroup g;
        String language;

        if (loggable) Log.v("ModulesAdapter", "addLanguageGrouping()");

        // Needs the All group already in the map. Each of its modules is appended to the group
        // keyed by its language code, so language groups share ModuleInfo objects with All.
        g = (ModuleGroup) map.get(ModuleGroup.ALL_LABEL);
        List modules = g.modules;
        if (modules != null && modules.size() != 0) {
            for (ModuleInfo module : (List<ModuleInfo>) modules) {
                language = module.getLanguage();

                // The first module with a new language code creates that group; later ones reuse
                // it.
                if (map.containsKey(language)) g = (ModuleGroup) map.get(language);
                else {
                    g = new ModuleGroup(language, new ArrayList());
                    map.put(g.key, g);
                }

                if (g != null) g.modules.add(module);
            }
        }

    }

    /**
     * Grouping for all modules.
     */
    private static ModuleGroup allGroup(ModuleType type) {
        List modules = ModulesManager.getInstance().getModules(type);

        if (modules == null) modules = new ArrayList<ModuleInfo>();

        ModuleGroup g = new ModuleGroup(ModuleGroup.ALL_LABEL, modules);
        g.title = ModuleGroup.ALL_LABEL;
        return g;
    }

    /**
     * Rebuild the module groups from the modules manager.
     */
    private void loadCatalog() {
        if (loggable) Log.v("ModulesAdapter", "loadCatalog()");

        selected = ModulesManager.getInstance().getCurrentBibleModule();

        // Keying groups by their key gives one group per language code.
        HashMap map = new HashMap();
        ModuleGroup g = allGroup(this.type);
        map.put(g.key, g);
        addLanguageGroups(map);
        g = installedGroup(this.type);
        map.put(g.key, g);
        // Installed is added after the language split, so its modules do not feed the language
        // groups.
        groups = new ArrayList(map.values());
        // Uses ModuleGroup.compareTo: Installed, then All, then language groups by title.
        Collections.sort(groups);

        applySort(sortMode, true);
    }

    public void refresh() {
        loadCatalog();
        // The whole group list has been replaced, so the view is told the old data is invalid.
        notifyDataSetInvalidated();
    }

    public void setSortMode(int sort) {
        applySort(sort, false);
        // Notifies even when applySort skipped the sort because the mode was unchanged.
        notifyDataSetChanged();
    }

    public int getSortMode() {
        return sortMode;
    }

    public Object getChild(int groupPosition, int childPosition) {
        List lst = ((ModuleGroup) groups.get(groupPosition)).modules;
        // Returns null, instead of throwing, for a position past the end of the group's list.
        return lst != null && lst.size() > childPosition ? lst.get(childPosition) : null;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v;
        HighlightDrawable drawable;
        int colourId;

        TextView name;
        TextView longName;
        TextView status;
        ImageView iconDefault;
        ProgressBar progress;

        ModuleInfo module = (ModuleInfo) getChild(groupPosition, childPosition);

        // A missing child yields no view.
        if (module == null) return null;

        // New rows get a HighlightDrawable background, so a recycled row must be one built here:
        // its background is cast back below.
        if (convertView == null) {
            LayoutInflater inflator = LayoutInflater.from(context);
            v = inflator.inflate(R.layout.biblecatalog_list_item, null);
            v.setBackgroundDrawable(new HighlightDrawable(Color.TRANSPARENT));
            v.setPadding(5, 5, 5, 5);
        } else v = convertView;

        drawable = (HighlightDrawable) v.getBackground();

        // Rows alternate colours: e.g. position 3 gets listRowOdd and position 4 gets listRowEven.
        colourId = childPosition % 2 == 0 ? R.color.listRowEven : R.color.listRowOdd;
        drawable.setColor(context.getResources().getColor(colourId));

        name = (TextView) v.findViewById(R.id.txtName);
        longName = (TextView) v.findViewById(R.id.txtLongName);
        status = (TextView) v.findViewById(R.id.txtStatus);

        iconDefault = (ImageView) v.findViewById(R.id.iconDefault);
        progress = (ProgressBar) v.findViewById(R.id.progress_small);

        if (selected == null || module != selected) iconDefault.setImageDrawable(null);
        else iconDefault.setImageResource(android.R.drawable.star_on);

        name.setText(module.getName());
        longName.setText(module.getLongName());
        // getStatus is called again on the next line, and for an installing module each call goes
        // through ModulesManager.updateInstallStatus.
        status.setText(module.getStatus());

        if ("Installing".equals(module.getStatus())) {
            progress.setVisibility(View.VISIBLE);
            // The installing colour replaces the alternating colour set above.
            drawable.setColor(context.getResources().getColor(R.color.orangeLight));
        } else {
            progress.setVisibility(View.GONE);
        }
        return v;
    }

    public int getChildrenCount(int groupPosition) {
        ModuleGroup g = (ModuleGroup) groups.get(groupPosition);
        return g != null && g.modules != null ? g.modules.size() : 0;
    }

    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public int getGroupCount() {
        return groups.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView text;

        ModuleGroup g = (ModuleGroup) groups.get(groupPosition);

        if (convertView == null) {
            // Header rows are plain TextViews built in code, so a recycled header view is cast
            // straight back to TextView.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
            text = new TextView(context);
            text.setLayoutParams(layoutParams);
            text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            text.setBackgroundDrawable(new ListRowDrawable(context));
            text.setPadding(rowPadding, 5, 5, 5);
            text.setTextAppearance(context, android.R.style.TextAppearance_Medium_Inverse);
        } else {
            text = (TextView) convertView;
        }

        // The header text comes from ModuleGroup.toString, e.g. "All - 40".
        text.setText(g.toString());

        return text;
    }

    /**
     * This is 36 density-independent pixels rounded to whole pixels, e.g. 54 at density 1.5. It is
     * computed once, when the class is initialised, from the display metrics at that time.
     */
    private static final int rowPadding = (int) (36F * Preferences.getStylePrefs().getDisplayMetrics().density + 0.5F);

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every module row is selectable, whatever its status.
        return true;
    }
}
