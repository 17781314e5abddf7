/*
 * Registers a new menu item in the shared DynaSite menu list. When the form data carries a
 * template key, it also records the item's link text in the TemplateResources properties file.
 * saveMenuItem assigns the next id, appends the item to the list held by DynaSiteObjects and
 * re-sorts it. It then edits the properties file under the resources path, copies it to the dev
 * resources path in dev mode, flags the file in the reload map and finally refreshes the menu list
 * through DynasiteUtils.
 */
package org.lornevex.zcore.dynasite.utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lornevex.zcore.ApplicationDefinition;
import org.lornevex.zcore.Constants;
import org.lornevex.zcore.DynaSiteObjects;
import org.lornevex.zcore.EncounterData;
import org.lornevex.zcore.MenuItem;
import org.lornevex.zcore.utils.FileUtils;
import org.lornevex.zcore.utils.sort.DisplayOrderComparator;

public class MenuItemUtils {

    private static Log log = LogFactory.getFactory().getInstance(MenuItemUtils.class);

    /**
     * Saves a menuItem
     *
     * @param formData
     * @param enc
     * @throws IOException
     * @throws FileNotFoundException
     * @throws ServletException
     * @throws SQLException
     */
    public static void saveMenuItem(Map formData, EncounterData enc) throws IOException, FileNotFoundException, ServletException, SQLException {
        ArrayList<MenuItem> menuItemList = DynaSiteObjects.getMenuItemList();
        // The new id is one more than the largest existing id, not the list size: ids 3, 7 and 5
        // give 8, and an empty list gives 1.
        long id = 0;
        for (MenuItem menuItem : menuItemList) {
            if (menuItem.getId() > id) {
                id = menuItem.getId();
            }
        }

        // The encounter passed in must itself be a MenuItem, otherwise the cast fails before the
        // list is changed.
        MenuItem menuItem = (MenuItem) enc;
        menuItem.setId(id + 1);
        menuItemList.add(menuItem);

        // Sorting after the add places the new item by its display order rather than at the end of
        // the list.
        DisplayOrderComparator doc = new DisplayOrderComparator();
        Collections.sort(menuItemList, doc);
        DynaSiteObjects.setMenuItemList(menuItemList);

        // Generate new TemplateResources properties file
        Boolean dev = DynaSiteObjects.getDev();

        String pathName = null;
        String deployPathname = null;
        // deployPathname is set only in dev mode and is read only under the same dev check further
        // down.
        if (dev) {
            pathName = Constants.DYNASITE_RESOURCES_PATH;
            deployPathname = Constants.DEV_RESOURCES_PATH;
        } else {
            pathName = Constants.DYNASITE_RESOURCES_PATH;
        }

        Properties properties = new Properties();
        ApplicationDefinition applicationDefinition = DynaSiteObjects.getApplicationDefinition();
        String selectedLocale = applicationDefinition.getDefaultLocale();

        if (formData.get("templateKey") != null) {
            // Try to find templateKey in selected locale
            boolean defaultLocale = false;
            // defaultLocale is false at this point, so the name resolves to
            // TemplateResources.properties; setting it true inside the try does not change the
            // name already built.
            String propertyFile = "TemplateResources" + (defaultLocale ? "_" + selectedLocale : "") + ".properties";

            try (FileInputStream in = new FileInputStream(pathName + propertyFile)) {
                properties.load(in);
                defaultLocale = true;
            } catch (FileNotFoundException e) {
                try (FileInputStream in = new FileInputStream(pathName + "TemplateResources" + ".properties")) {
                    properties.load(in);
                } catch (FileNotFoundException e1) {
                    // just let this pass through
                    e.printStackTrace();
                }
            }

            String menuItemText = (String) formData.get("templateKey");
            // An existing key is left as it is, so the file is rewritten only for a new key;
            // textLink must be present whenever templateKey is, since toString is called on it.
            if (!properties.containsKey(menuItemText)) {
                // add entry
                properties.put(menuItemText, formData.get("textLink").toString());
                try (FileOutputStream out = new FileOutputStream(pathName + propertyFile)) {
                    properties.store(out, "New Entry");
                }
            }
            // A failed copy to the dev path is only printed, so the save still completes.
            if (dev) {
                try {
                    FileUtils.copyQuick(pathName + propertyFile, deployPathname + propertyFile);
                } catch (Exception e) {
                    // just let this one pass through
                    e.printStackTrace();
                }
            }

            // The file name is flagged in the reload map so that code reading the map can see the
            // file has changed.
            DynaSiteObjects.getPropertyFileReloadMap().put(propertyFile, true);
        }

        DynasiteUtils.refreshMenuItemList();

    }
}
