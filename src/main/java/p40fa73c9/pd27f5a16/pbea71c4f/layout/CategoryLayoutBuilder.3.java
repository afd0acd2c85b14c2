package p40fa73c9.pd27f5a16.pbea71c4f.layout;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import java.util.Hashtable;

import net.mivitia.smv.utility.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import com.brivetor.player.vod.ui.SearchAllActivity;
import com.brivetor.player.adapters.MainMenuActivity;
import app.iptv.player.layout.epg.EpgActivity;
import app.iptv.player.layout.activities.MainMenuActivity;
import app.iptv.player.layout.activities.NetworkUtils;
import app.iptv.client.ui.catchuptv.CatchupTvCategoriesActivity;
import app.media.player.ui.multiscreen.MultiScreen;
import app.media.player.ui.tv.SeriesHeadersActivity;
import app.media.player.ui.tv.SeriesCategoriesActivity;
import app.iptv.client.ui.channels.TvCategoriesActivity;
import app.iptv.client.ui.channels.TvChannelListActivity;
import app.media.client.vod.detail.MovieListActivity;
import app.media.client.vod.detail.MovieCategoriesActivity;

public class CategoryLayoutBuilder extends LayoutBuilder {

    /**
     * Builds the favourites menu from the current domain's custom layout and records each view by
     * type or name. Any exception aborts the rest of the build and is only printed, while views
     * already added stay in place.
     */
    public static void buildFavouritesMenu(final ConstraintLayout constraintLayout, final Context context,
                                           final AppCompatActivity appCompatActivity, final User user) {
        try {
            final Hashtable<String, Object> hashtable = new Hashtable<>();
            // Replaced with an empty table on every call.
            layoutBits = new Hashtable<>();
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Width in dp, for example 1080 px at density 2.625 gives about 411 dp, which picks
            // "favss", while 1920 px at density 2.0 gives 960 dp, which picks "favs".
            float displayWidth = displayMetrics.widthPixels / displayMetrics.density;
            // Half the width in raw pixels, not dp, for example 1920 px gives 960.0.
            verticalCenter = displayMetrics.widthPixels / 2.0F;
            Log.d("DISPLAYWIDTH", String.format("%s", displayWidth));
            JSONObject jsonObject = Constants.CURRENT_DOMAIN.getCustomLayout();
            String str = null;
            if (jsonObject.has("urlroot")) {
                str = jsonObject.getString("urlroot");
            }
            // Narrow screens use the "favss" layout when one is defined
            JSONArray jsonArray = null;
            if (displayWidth < 750 && jsonObject.has("favss")) {
                jsonArray = jsonObject.getJSONArray("favss");
            } else {
                // "favs" is required whenever "favss" is not used, and a missing key throws and
                // nothing is built.
                jsonArray = jsonObject.getJSONArray("favs");
            }
            boolean asDp = true;
            // Only the exact value "px" turns dp scaling off. A missing key or any other value
            // keeps dp.
            if (jsonObject.has("measure") && jsonObject.getString("measure").equals("px")) {
                asDp = false;
            }
            Hashtable<String, Guideline> topGuides = new Hashtable<>();
            Hashtable<String, Guideline> leftGuides = new Hashtable<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject menuItem = jsonArray.getJSONObject(i);
                // Entries marked "go" refer to a block of the layout named by their type
                if (menuItem.has("go")) {
                    // From here on menuItem is the top-level block named by "type", but the
                    // "backgroundcolor" and "vpnonurl" lookups further down still read the
                    // original array entry at index i.
                    menuItem = jsonObject.getJSONObject(menuItem.getString("type"));
                }
                // Runs before the lloc/tloc lookups below, which read only these two tables. A
                // location name not found in them gives a null guide rather than an error.
                addGuides(menuItem, topGuides, leftGuides, asDp, constraintLayout, context);
                String type = menuItem.getString("type");
                String htype = null;
                if (menuItem.has("htype")) {
                    htype = menuItem.getString("htype");
                }
                String imageWidth = null;
                if (menuItem.has("width")) {
                    imageWidth = menuItem.getString("width");
                }
                String imageHeight = null;
                if (menuItem.has("height")) {
                    imageHeight = menuItem.getString("height");
                }
                String imageUrl = null;
                if (menuItem.has("url")) {
                    imageUrl = menuItem.getString("url");
                    // The root is prefixed with no separator added, so "img/a.png" under root R
                    // becomes R + "img/a.png". Empty URLs and ones starting with "http", which
                    // includes "https", are left as they are.
                    if (str != null && !imageUrl.equals("")) {
                        if (!imageUrl.startsWith("http")) {
                            imageUrl = str + imageUrl;
                        }
                    }
                }
                Guideline leftGuide = null;
                if (menuItem.has("lloc")) {
                    leftGuide = leftGuides.get(menuItem.getString("lloc"));
                }
                Guideline topGuide = null;
                if (menuItem.has("tloc")) {
                    topGuide = topGuides.get(menuItem.getString("tloc"));
                }
                // Width and height are parsed with Integer.parseInt, so an item missing either key
                // fails with NumberFormatException and nothing after it is built.
                if (Constants.LAF_SHOW_TV && type.equals("tv")) {
                    // Hashtable rejects null values, so if a builder returns null here, put throws
                    // and the outer catch stops the rest of the menu. A second item of the same
                    // type replaces the stored view, though the earlier view stays in the layout.
                    hashtable.put("tv", addMainIconImage(Integer.parseInt(imageWidth), Integer.parseInt(imageHeight), imageUrl, TvCategoriesActivity.class, constraintLayout, leftGuide, topGuide, false, false, false, context, appCompatActivity, user, htype, menuItem, hashtable));
                    final ImageView imageView = (ImageView) hashtable.get("tv");
                    // A view holds one click listener, so this one replaces any listener
                    // addMainIconImage may have set for its target class.
                    imageView.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View view) {
                                // Only the exact value "on" opens the EPG screen. A null or any
                                // other value opens the channel list.
                                String tv_output_mode = new ConfigStore().retrieveConfigItem("config_tvnewepg");
                                Intent intent = null;
                                if(tv_output_mode != null && tv_output_mode.equals("on")) {
                                    intent = new Intent(context, EpgActivity.class);
                                } else {
                                    intent = new Intent(context, TvChannelListActivity.class);
                                }

                                intent.putExtra("user", user);
                                // The flag is passed as the string "true", not as a boolean extra.
                                intent.putExtra("favourites", "true");
                                context.startActivity(intent);
                        }
                    });
                } else if (Constants.LAF_SHOW_VOD && type.equals("vod")) {
                    hashtable.put("vod", addMainIconImage(Integer.parseInt(imageWidth), Integer.parseInt(imageHeight), imageUrl, MovieCategoriesActivity.class, constraintLayout, leftGuide, topGuide, false, false, false, context, appCompatActivity, user, htype, menuItem, hashtable));
                    ((ImageView) hashtable.get("vod")).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Intent intent = new Intent(context, MovieListActivity.class);
                            intent.putExtra("user", user);
                            intent.putExtra("favourites", "true");
                            context.startActivity(intent);
                        }
                    });
                } else if (Constants.LAF_SHOW_SERIES && type.equals("series")) {
                    hashtable.put("series", addMainIconImage(Integer.parseInt(imageWidth), Integer.parseInt(imageHeight), imageUrl, SeriesCategoriesActivity.class, constraintLayout, leftGuide, topGuide, false, false, false, context, appCompatActivity, user, htype, menuItem, hashtable));
                    ((ImageView) hashtable.get("series")).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Intent intent = new Intent(context, SeriesHeadersActivity.class);
                            intent.putExtra("user", user);
                            intent.putExtra("favourites", "true");
                            context.startActivity(intent);
                        }
                    });
                } else {
                    // Unlike most types, motd has no LAF switch. A non-blank URL gives an image,
                    // and otherwise a message box is built.
                    if (type.equals("motd")) {
                        if (imageUrl != null && imageUrl.trim().length() > 0) {
                            hashtable.put("motd", addMainIconImage(Integer.parseInt(imageWidth), Integer.parseInt(imageHeight), imageUrl, (Class<?>) null, constraintLayout, leftGuide, topGuide, false, false, true, context, appCompatActivity, user, htype, menuItem, hashtable));
                        } else {
                            // "backgroundcolor" is required on the array entry itself when no
                            // image URL is given.
                            hashtable.put("motd", addMainMessageBox(constraintLayout, leftGuide, topGuide, jsonArray.getJSONObject(i).getString("backgroundcolor"), context, user, hashtable, menuItem, null, null));
                        }
                    } else if (Constants.LAF_SHOW_SPORTS && type.equals("sports")) {
                        hashtable.put("sports", addMainIconImage(Integer.parseInt(imageWidth), Integer.parseInt(imageHeight), imageUrl, SportsActivity.class, constraintLayout, leftGuide, topGuide, false, false, false, context, appCompatActivity, user, htype, menuItem, hashtable));
                    } else if (type.equals("searchall")) {
                        hashtable.put("searchall", addMainIconImage(Integer.parseInt(imageWidth), Integer.parseInt(imageHeight), imageUrl, SearchAllActivity.class, constraintLayout, leftGuide, topGuide, false, false, false, context, appCompatActivity, user, htype, menuItem, hashtable));
                    } else if (type.equals("favs")) {
                        hashtable.put("favs", addMainIconImage(Integer.parseInt(imageWidth), Integer.parseInt(imageHeight), imageUrl, MainMenuActivity.class, constraintLayout, leftGuide, topGuide, false, false, false, context, appCompatActivity, user, htype, menuItem, hashtable));
                    } else if (Constants.LAF_SHOW_CATCH_UP && type.equals("catchup")) {
                        hashtable.put("catchup", addMainIconImage(Integer.parseInt(imageWidth), Integer.parseInt(imageHeight), imageUrl, CatchupTvCategoriesActivity.class, constraintLayout, leftGuide, topGuide, false, false, false, context, appCompatActivity, user, htype, menuItem, hashtable));
                    } else if (type.equals("reload")) {
                        // The three booleans are, in order, reload, logout and motd update,
                        // matching the custom branch below. Reload and logout set their own flag,
                        // and the class argument is the same one the catch-up item uses.
                        hashtable.put("reload", addMainIconImage(Integer.parseInt(imageWidth), Integer.parseInt(imageHeight), imageUrl, CatchupTvCategoriesActivity.class, constraintLayout, leftGuide, topGuide, true, false, false, context, appCompatActivity, user, htype, menuItem, hashtable));
                    } else if (Constants.LAF_SHOW_CONFIG && type.equals("settings")) {
                        hashtable.put("settings", addMainIconImage(Integer.parseInt(imageWidth), Integer.parseInt(imageHeight), imageUrl, MainMenuActivity.class, constraintLayout, leftGuide, topGuide, false, false, false, context, appCompatActivity, user, htype, menuItem, hashtable));
                    } else if (type.equals("logout")) {
                        hashtable.put("logout", addMainIconImage(Integer.parseInt(imageWidth), Integer.parseInt(imageHeight), imageUrl, CatchupTvCategoriesActivity.class, constraintLayout, leftGuide, topGuide, false, true, false, context, appCompatActivity, user, htype, menuItem, hashtable));
                    } else if (Constants.LAF_SHOW_MULTISCREEN && Integer.parseInt(user.getMax_connections()) > 1 && type.equals("multi")) {
                        hashtable.put("multi", addMainIconImage(Integer.parseInt(imageWidth), Integer.parseInt(imageHeight), imageUrl, MultiScreen.class, constraintLayout, leftGuide, topGuide, false, false, false, context, appCompatActivity, user, htype, menuItem, hashtable));
                    } else if (type.equals("logo")) {
                        addLogo(menuItem, imageUrl, str, hashtable, imageWidth, imageHeight, constraintLayout, leftGuide, topGuide, false, false, false, context, appCompatActivity, user, htype);
                    } else if (type.equals("clock")) {
                        // Indexes 0 to 3 are read, so the returned array needs at least four
                        // entries.
                        String[] var_clock = getClockVars(menuItem);
                        hashtable.put("clock", addTextClock(context, leftGuide, topGuide, constraintLayout, var_clock[0], var_clock[1], var_clock[2], var_clock[3], menuItem, hashtable));
                    } else if (type.equals("ad1")) {
                        hashtable.put("ad1", addMainIconImage(Integer.parseInt(imageWidth), Integer.parseInt(imageHeight), imageUrl, (Class<?>) null, constraintLayout, leftGuide, topGuide, false, false, false, context, appCompatActivity, user, htype, menuItem, hashtable));
                    } else if (type.equals("ad2")) {
                        hashtable.put("ad2", addMainIconImage(Integer.parseInt(imageWidth), Integer.parseInt(imageHeight), imageUrl, (Class<?>) null, constraintLayout, leftGuide, topGuide, false, false, false, context, appCompatActivity, user, htype, menuItem, hashtable));
                    } else if (type.equals("vpn")) {
                        String vpnurl = imageUrl;
                        // The alternate URL is used only while connected, and unlike "url" it gets
                        // no urlroot prefix.
                        if(jsonArray.getJSONObject(i).has("vpnonurl") && NetworkUtils.isConnected()) {
                            vpnurl = jsonArray.getJSONObject(i).getString("vpnonurl");
                        }
                        hashtable.put("vpn", addMainIconImage(Integer.parseInt(imageWidth), Integer.parseInt(imageHeight), vpnurl, NetworkUtils.class, constraintLayout, leftGuide, topGuide, false, false, false, context, appCompatActivity, user, htype, menuItem, hashtable));
                    } else if (type.equals("text")) {
                        // Text and image views are stored under their "name", so two items with
                        // the same name leave only the later one in the table.
                        hashtable.put(menuItem.getString("name"), addText(menuItem, imageWidth, imageHeight, context, constraintLayout, leftGuide, topGuide, user, hashtable, null, null, null, null));
                    } else if (type.equals("image")) {
                        hashtable.put(menuItem.getString("name"), addImageView(Integer.parseInt(imageWidth), Integer.parseInt(imageHeight), context, constraintLayout, leftGuide, topGuide, imageUrl, menuItem, hashtable));
                    }
                    else if (type.equals("custom")) {
                        Class current = null;
                        try {
                            if (menuItem.has("classname")) {
                                String getClassName = menuItem.getString("classname");
                                // If loading fails the error is only printed, current stays null,
                                // and the icon is still added with no target class.
                                current = ClassLoader.getSystemClassLoader().loadClass(getClassName);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        boolean triggerreload = false;
                        if(menuItem.has("triggerreload")) {
                            // Only the string "1" enables a flag, and any other value leaves it
                            // false.
                            triggerreload = menuItem.getString("triggerreload").equals("1");
                        }
                        boolean triggerlogout = false;
                        if(menuItem.has("triggerlogout")) {
                            triggerlogout = menuItem.getString("triggerlogout").equals("1");
                        }
                        boolean motdupdate = false;
                        if(menuItem.has("motd")) {
                            motdupdate = menuItem.getString("motd").equals("1");
                        }
                        // The returned view is not stored in the hashtable, unlike the named
                        // types.
                        addMainIconImage(Integer.parseInt(imageWidth), Integer.parseInt(imageHeight), imageUrl, current, constraintLayout, leftGuide, topGuide, triggerreload, triggerlogout, motdupdate, context, appCompatActivity, user, htype, menuItem, hashtable);
                    } else if(type.equals("scrollmenu")) {
                        // Both "bloc" and "rloc" are required here, because getString throws when
                        // either is absent.
                        View linearLayout = addScrollingMenu(menuItem, context, constraintLayout,
                                leftGuide, topGuide, topGuides.get(menuItem.getString("bloc")), leftGuides.get(menuItem.getString("rloc")), user);
                        hashtable.put("scrollmenu", linearLayout);
                    }
                }
            }
            // Runs only after every item has been placed, so it sees all stored views, and it is
            // skipped if any item threw.
            handleNavigation(jsonArray, hashtable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void buildFavouritesMenu(ConstraintLayout constraintLayout, Context context,
                                           AppCompatActivity appCompatActivity, User user, String s, int i, boolean z, float f) {
        double d = 42 * 210 + 210;
    }

    public static void buildFavouritesMenu(ConstraintLayout constraintLayout, Context context,
                                           AppCompatActivity appCompatActivity, User user, boolean z, int i, String s, float f) {
        double d = 42 * 210 + 210;
    }

    public static void buildFavouritesMenu(ConstraintLayout constraintLayout, Context context,
                                           AppCompatActivity appCompatActivity, User user, boolean z, String s, int i, float f) {
        double d = 42 * 210 + 210;
    }

}
