/*
 * Gathers app-wide helpers: readers and writers for settings and per-user histories kept in one
 * private preferences file, tint and click-state helpers for a text field's end icon, an MP4
 * header sniffer, index checks, log formatting, and low-level arithmetic on ten-limb curve points
 * and little-endian bytes. Every preference writer here saves through commit, so the write is
 * finished before the call returns. The list writers keep one copy of each entry, newest first,
 * and the two history writers cap their lists at 20. The one-line functions near the end are
 * alternate names that delegate to the settings readers and writers above them. Top-level vals
 * hold lookup tables and marker objects that the functions below use.
 */
@file:JvmName("FilterUtils")

package app.util

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView

import parser.JsonParser

import com.google.android.gms.internal.measurement.h3_2
import com.google.android.material.internal.CheckableImageButton
import com.google.android.material.textfield.TextInputLayout
import com.elneren.nfr.apis.reddit.things.Subreddit

import url.UrlBuilder

import collections.Checks

import base.BaseActivity

import media.ByteReader

import id.EmptyState
import id.MathHelper
import id.StateBox

import java.io.IOException
import java.net.UnknownHostException
import java.util.Arrays
import java.util.Locale

import kotlinx.coroutines.internal.Symbol
import kotlinx.coroutines.internal.ThreadState

import viewcompat.ViewAccessibility
import viewcompat.ViewClicks
import viewcompat.ViewHelper

import extractor.MediaInput

import coroutines.ExecutionContext

import ops.ContextOps

import platform.PlatformSupport

import graphics.DrawableTint

import strings.NetworkUtils

import accounts.AccountStore

import json.JsonArray
import json.JsonObject
import app.errors.JsonParseException

import tuple.ObjectTriple

import curve.CachedPoint
import curve.PartialPoint

import singleton.PrimaryHolder
import singleton.SecondaryHolder

/**
 * Count that decrementPendingCount lowers by one per call but never below zero.
 */
var pendingCount = 0

@Volatile
var primaryHolder: PrimaryHolder? = null

@Volatile
var secondaryHolder: SecondaryHolder? = null

// MP4 brands accepted in an ftyp atom
val compatibleBrands: IntArray = intArrayOf(
    1769172845, 1769172786, 1769172787, 1769172788, 1769172789, 1769172790, 1769172793,
    1635148593, 1752589105, 1751479857, 1635135537, 1836069937, 1836069938, 862401121, 862401122, 862417462,
    862417718, 862414134, 862414646, 1295275552, 1295270176, 1714714144, 1801741417, 1295275600, 1903435808,
    1297305174, 1684175153, 1769172332, 1885955686
)

/**
 * Distinct marker objects; code such as restoreThreadContext below recognises a marker with ===,
 * so each must stay a single shared instance.
 */
val completingAlready = Symbol("COMPLETING_ALREADY")
val completingWaitingChildren = Symbol("COMPLETING_WAITING_CHILDREN")
val completingRetry = Symbol("COMPLETING_RETRY")
val tooLateToCancel = Symbol("TOO_LATE_TO_CANCEL")
val sealedState = Symbol("SEALED")
/**
 * Two shared EmptyState instances, built with false and true, that callers can reuse instead of
 * creating new ones.
 */
val emptyNew = EmptyState(false)
val emptyActive = EmptyState(true)
/**
 * Returned by prepareCountElement when the context counts zero elements, and checked first by
 * restoreThreadContext.
 */
val noThreadElements = Symbol("NO_THREAD_ELEMENTS")

/**
 * Spreads the 256 bits of a table into one byte per bit, then folds set bits into signed digits;
 * bits needs at least 32 bytes or indexing throws. Bit i comes from byte i/8 at shift i%8, lowest
 * bit first, so a first byte of 0x05 gives M[0]=1, M[1]=0, M[2]=1.
 */
fun decodeBitTable(bits: ByteArray): ByteArray {
    @kotlin.Suppress("LocalVariableName") val M = ByteArray(256)
    var i = 0
    while (i < 256) {
        val byteval = bits[i shr 3].toInt() and 0xFF
        M[i] = (1 and (byteval shr (i and 7))).toByte()
        i++
    }
    // Merge neighbouring set bits into signed digits in the range -15..15
    var i2 = 0
    while (i2 < 256) {
        if (M[i2].toInt() != 0) {
            var i3 = 1
            // Looks at most six positions ahead of each non-zero digit; the bound i2 + i3 < 256
            // keeps the lookahead inside the array.
            while (i3 <= 6 && i2 + i3 < 256) {
                if (M[i2 + i3].toInt() != 0) {
                    // When adding the higher bit would push the digit above 15, subtracting it is
                    // tried instead, and if that would fall below -15 the scan for this digit
                    // stops. Example: M[0]=9 with M[4]=1 gives 9+16=25, too big, so M[0] becomes
                    // 9-16=-7 and a carry moves up from position 4, keeping the total at -7+32=25.
                    if (M[i2] + (M[i2 + i3].toInt() shl i3) > 15) {
                        if (M[i2] - (M[i2 + i3].toInt() shl i3) < -15) {
                            break
                        }
                        M[i2] = (M[i2] - (M[i2 + i3].toInt() shl i3)).toByte()
                        // Carry propagation: ones from position i2 + i3 upward are cleared until
                        // the first zero, which becomes 1; a carry past index 255 is dropped once
                        // j reaches 256.
                        var j = i2 + i3
                        while (j < 256) {
                            if (M[j].toInt() == 0) {
                                M[j] = 1
                                break
                            } else {
                                M[j] = 0
                            }
                            j++
                        }
                        i3++
                    } else {
                        // The higher bit fits, so it is folded into this digit and cleared: bits 0
                        // and 1 both set give M[0]=1+2=3 and M[1]=0.
                        M[i2] = (M[i2] + (M[i2 + i3].toInt() shl i3)).toByte()
                        M[i2 + i3] = 0
                        i3++
                    }
                } else {
                    i3++
                }
            }
        }
        i2++
    }
    return M
}


val interpolatorNames =
    arrayOf("standard", "accelerate", "decelerate", "linear")

val vectorAttrs: IntArray = intArrayOf(
    android.R.attr.name,
    android.R.attr.tint,
    android.R.attr.height,
    android.R.attr.width,
    android.R.attr.alpha,
    android.R.attr.autoMirrored,
    android.R.attr.tintMode,
    android.R.attr.viewportWidth,
    android.R.attr.viewportHeight
)

val groupAttrs: IntArray = intArrayOf(
    android.R.attr.name,
    android.R.attr.pivotX,
    android.R.attr.pivotY,
    android.R.attr.scaleX,
    android.R.attr.scaleY,
    android.R.attr.rotation,
    android.R.attr.translateX,
    android.R.attr.translateY
)

val pathAttrs: IntArray = intArrayOf(
    android.R.attr.name,
    android.R.attr.fillColor,
    android.R.attr.pathData,
    android.R.attr.strokeColor,
    android.R.attr.strokeWidth,
    android.R.attr.trimPathStart,
    android.R.attr.trimPathEnd,
    android.R.attr.trimPathOffset,
    android.R.attr.strokeLineCap,
    android.R.attr.strokeLineJoin,
    android.R.attr.strokeMiterLimit,
    android.R.attr.strokeAlpha,
    android.R.attr.fillAlpha,
    android.R.attr.fillType
)

val clipPathAttrs: IntArray = intArrayOf(
    android.R.attr.name,
    android.R.attr.pathData,
    android.R.attr.fillType
)

val drawableAttrs: IntArray = intArrayOf(
    android.R.attr.drawable
)

val animatorAttrs: IntArray = intArrayOf(
    android.R.attr.name,
    android.R.attr.animation
)

/**
 * Point built from ten-limb field elements in which only limb zero is set: the first coordinate
 * holds 0, and the other two coordinates and the extra array hold 1.
 */
val identityPoint = PartialPoint(
    ObjectTriple(
        longArrayOf(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L),
        longArrayOf(1L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L),
        longArrayOf(1L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L)
    ),
    longArrayOf(1L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L)
)

// Curve25519 group order, little-endian
val groupOrder: ByteArray = byteArrayOf(
    -19, -45, -11, 92, 26, 99, 18, 88, -42, -100, -9, -94, -34, -7, -34, 20, 0, 0, 0, 0,
    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 16
)

/**
 * Reads four bytes from offset as an unsigned little-endian value: load3 supplies the low 24 bits
 * and byte offset+3 the top 8. Bytes 01 02 03 04 give 0x04030201; offset + 3 must lie inside
 * bytes.
 */
fun load4(offset: Int, bytes: ByteArray): Long {
    val low = load3(offset, bytes)
    return ((bytes[offset + 3].toInt() and 0xff).toLong() shl 24) or low
}

/**
 * Each byte is masked with 0xff before shifting so a negative Byte adds only its eight bits;
 * without the mask, byte -1 would sign-extend and set every high bit. Bytes 01 02 03 give 0x030201
 * = 197121.
 */
fun load3(offset: Int, bytes: ByteArray): Long {
    val low = (bytes[offset].toLong() and 0xffL) or ((bytes[offset + 1].toInt() and 0xff).toLong() shl 8)
    return ((bytes[offset + 2].toInt() and 0xff).toLong() shl 16) or low
}

/**
 * Returns a re-weighted copy of typeface when the configuration carries a font weight adjustment,
 * and null otherwise, including below API 31 where the field does not exist. Int.MAX_VALUE is the
 * platform's value for an undefined adjustment and 0 means no change, so both skip the work.
 * Example: weight 400 with adjustment 300 asks for 700; weight 900 with 300 gives 1200, which
 * MathHelper.clamp is called to hold within 1..1000, the range Typeface.create accepts.
 */
fun adjustFontWeight(configuration: Configuration, typeface: Typeface?): Typeface? {
    if (Build.VERSION.SDK_INT >= 31 && configuration.fontWeightAdjustment != Int.MAX_VALUE
        && configuration.fontWeightAdjustment != 0 && typeface != null) {
        val weight = typeface.weight
        return Typeface.create(
            typeface,
            MathHelper.clamp(configuration.fontWeightAdjustment + weight, 1, 1000),
            typeface.isItalic
        )
    }
    return null
}

/**
 * Moves a subreddit name to the front of the stored filter list, or removes it when bringToTop is
 * false, and returns commit's result; a null name changes nothing and returns false. Because
 * remove runs before add(0, ...), a name already present is moved rather than duplicated.
 */
fun updateFilteredSubreddit(context: Context, subreddit: String?, bringToTop: Boolean): Boolean {
    if (subreddit != null) {
        val sharedPref = context.getSharedPreferences(
            "com.elneren.nfr_preferences",
            Context.MODE_PRIVATE
        )
        val editor = sharedPref.edit()

        var filteredSubreddits =
            AccountStore.decodeList(sharedPref
                .getString("preference_filter_subreddits", null))

        if (filteredSubreddits != null) {
            // Move the subreddit to the top, or drop it from the list
            if (bringToTop) {
                filteredSubreddits.remove(subreddit)
                filteredSubreddits.add(0, subreddit)
            } else {
                filteredSubreddits.remove(subreddit)
            }
        } else {
            // With no stored list yet, the name is added whatever bringToTop is, so the first call
            // always leaves a one-entry list.
            filteredSubreddits = ArrayList()
            filteredSubreddits.add(subreddit)
        }

        editor.putString("preference_filter_subreddits",
            AccountStore.encodeList(filteredSubreddits))
        return editor.commit()
    }
    return false
}

/**
 * Records a query at the front of a per-user list keyed <user>_RECENT_SEARCHES; a null username
 * uses the prefix LOGGED_OUT, and a null query writes nothing.
 */
fun saveRecentSearch(context: Context, username: String?, query: String?) {
    val user = username ?: "LOGGED_OUT"
    if (query != null) {
        val sharedPref = context.getSharedPreferences(
            "com.elneren.nfr_preferences",
            Context.MODE_PRIVATE
        )
        val editor = sharedPref.edit()
        // Queries are lowercased with the default locale, so Cats and cats share one entry.
        val q = query.lowercase(Locale.getDefault())

        var recent =
            AccountStore.decodeList(
                sharedPref.getString(
                    "${user}_RECENT_SEARCHES",
                    null
                )
            )

        if (recent != null) {
            recent.remove(q)
            recent.add(0, q)

            val size = recent.size
            // Caps the list at 20: with 20 stored and a new query added, size 21 drops index 20,
            // the oldest entry; subList(...).clear() removes the tail in place.
            if (size > 20) {
                recent.subList(20, size).clear()
            }
        } else {
            recent = ArrayList()
            recent.add(q)
        }

        editor.putString(
            "${user}_RECENT_SEARCHES",
            AccountStore.encodeList(recent)
        )
        editor.commit()
    }
}

/**
 * Built-in feeds are matched case-insensitively and never enter the history.
 */
fun saveSubredditHistory(context: Context, username: String?, subreddit: Subreddit) {
    if (subreddit.displayName.equals("frontpage", true) ||
        subreddit.displayName.equals("popular", true) ||
        subreddit.displayName.equals("all", true) ||
        subreddit.displayName.equals("friends", true)) {
        return
    }
    val user = username ?: "LOGGED_OUT"
    val sharedPref = context.getSharedPreferences(
            "com.elneren.nfr_preferences",
            Context.MODE_PRIVATE
        )
    val editor = sharedPref.edit()
    // A missing history defaults to the text [], which parses to an empty array and takes the
    // branch that starts a new one.
    val historyJson = sharedPref.getString("${user}_SUBREDDIT_HISTORY", "[]")
    val parser = JsonParser()
    try {
        var history = parser.parse(historyJson) as JsonArray?
        if (history != null && history.size > 0) {
            // Deserialize
            val list = ArrayList<Subreddit>()
            for (element in history) {
                list.add(Subreddit(element as JsonObject))
            }
            // Remove if already exists and add to top
            list.remove(subreddit)
            history.clear()
            history.add(subreddit.toJsonObject())
            
            for (s in list) {
                history.add(s.toJsonObject())
            }
            
            // Trimmed to the 20 newest, as in saveRecentSearch.
            val size = history.size
            if (size > 20) {
                history.subList(20, size).clear()
            }
        } else {
            history = JsonArray()
            history.add(subreddit.toJsonObject())
        }
        editor.putString("${user}_SUBREDDIT_HISTORY", JsonArray.toJsonString(history))
    } catch (e: JsonParseException) {
        // ignore
    }
    // On a parse error no value was put, so this commit writes nothing new and the stored history
    // stays as it was.
    editor.commit()
}

/**
 * Any exception while reading or decoding, and a missing value, both yield a new empty list, so
 * callers never get null; otherwise the list decodeList produced is returned as is.
 */
fun getFilteredSubreddits(context: Context): ArrayList<String> {
    return try {
        val sharedPref =
            context.getSharedPreferences(
                "com.elneren.nfr_preferences",
                Context.MODE_PRIVATE
            )
        val filteredSubreddits =
            AccountStore
                .decodeList(sharedPref
                    .getString("preference_filter_subreddits", null))
                ?: return ArrayList()

        filteredSubreddits
    } catch (e: Exception) {
        ArrayList()
    }
}

/**
 * Mode 0 is Context.MODE_PRIVATE, the mode the writers pass by name; an unset key means not muted.
 */
fun shouldMuteVideos(context: Context): Boolean {
    return context
        .getSharedPreferences("com.elneren.nfr_preferences", 0)
        .getBoolean("should_mute_videos", false)
}

fun setMuteVideos(activity: BaseActivity, shouldMuteState: Boolean) {
    val sharedPref = activity.getSharedPreferences(
        "com.elneren.nfr_preferences", Context.MODE_PRIVATE)
    val editor = sharedPref.edit()
    editor.putBoolean("should_mute_videos", shouldMuteState)
    editor.commit()
}

/**
 * Getters of this kind return their default when the key was never written: 14 here, CLASSIC for
 * the view type, 18 for the title size, true for cropping and GIF autoplay, false for the two
 * title style toggles.
 */
fun getTextSize(context: Context): Int {
    return context
        .getSharedPreferences("com.elneren.nfr_preferences", 0)
        .getInt("preference_text_size", 14)
}

fun getPostViewType(context: Context): String? {
    return context
        .getSharedPreferences("com.elneren.nfr_preferences", 0)
        .getString("preference_post_view_type", "CLASSIC")
}

/**
 * Passing null removes the key, so getPostViewType then falls back to CLASSIC.
 */
fun setPostViewType(context: Context, type: String?) {
    val sharedPref = context.getSharedPreferences(
        "com.elneren.nfr_preferences", Context.MODE_PRIVATE)
    val editor = sharedPref.edit()
    editor.putString("preference_post_view_type", type)
    editor.commit()
}

fun isTitleTextStyleBold(context: Context): Boolean {
    return context
        .getSharedPreferences("com.elneren.nfr_preferences", 0)
        .getBoolean("preference_post_title_text_style", false)
}

fun getPostTitleSize(context: Context): Int {
    return context
        .getSharedPreferences("com.elneren.nfr_preferences", 0)
        .getInt("preference_post_title_size", 18)
}

fun isTitleFontWeightBold(context: Context): Boolean {
    return context
        .getSharedPreferences("com.elneren.nfr_preferences", 0)
        .getBoolean("preference_post_title_font_weight", false)
}

fun isImageCropped(context: Context): Boolean {
    return context
        .getSharedPreferences("com.elneren.nfr_preferences", 0)
        .getBoolean("preference_post_image_cropped", true)
}

fun isGifAutoplay(context: Context): Boolean {
    return context
        .getSharedPreferences("com.elneren.nfr_preferences", 0)
        .getBoolean("preference_post_gif_autoplay", true)
}

/**
 * Keys are built per name: popular reads DEFAULT_SUBREDDIT_ENABLED_popular, a null name reads
 * DEFAULT_SUBREDDIT_ENABLED_null, and any unset key counts as enabled.
 */
fun isSubredditEnabled(context: Context, subredditName: String?): Boolean {
    return context
        .getSharedPreferences("com.elneren.nfr_preferences", 0)
        .getBoolean("DEFAULT_SUBREDDIT_ENABLED_" + subredditName, true)
}

fun setRedditMailFlag(context: Context, data: String?) {
    context.getSharedPreferences("com.elneren.nfr_preferences", Context.MODE_PRIVATE)
            .edit()
            .putString("HAS_REDDIT_MAIL", data)
            .commit()
}
/**
 * Colors the end icon for the combined state of layout and button: the layout's drawable states
 * come first and the button's are appended, so layout [focused] and button [pressed] give
 * [focused, pressed]. The single color picked for that set replaces the stateful list, so the icon
 * keeps it until this runs again. Nothing happens when the button has no drawable or the tint list
 * is null or not stateful.
 */
fun tintEndIcon(
        customEndIcon: TextInputLayout,
        passwordToggleView: CheckableImageButton,
        passwordToggleTintList: ColorStateList?
    ) {
        val passwordIcon = passwordToggleView.drawable
        if (passwordToggleView.drawable != null && passwordToggleTintList != null && passwordToggleTintList.isStateful) {
            val extraDrawableStates = customEndIcon.drawableState
            val passwordIconDrawableState = passwordToggleView.drawableState
            val length = extraDrawableStates.size
            val mergedStates =
                Arrays.copyOf(extraDrawableStates, extraDrawableStates.size + passwordIconDrawableState.size)
            System.arraycopy(
                passwordIconDrawableState,
                0,
                mergedStates,
                length,
                passwordIconDrawableState.size
            )
            val color =
                passwordToggleTintList.getColorForState(mergedStates, passwordToggleTintList.defaultColor)
            // mutate keeps the tint from reaching other users of the same drawable instance.
            val wrappedIcon = passwordIcon.mutate()
            DrawableTint.setTintList(
                wrappedIcon,
                ColorStateList.valueOf(color)
            )
            passwordToggleView.setImageDrawable(wrappedIcon)
        }
    }

/**
 * Same state merge as tintEndIcon, but a null or non-stateful tint list is passed through
 * unchanged, and the tint mode is applied when one is given. Returns at once when the button has
 * no drawable.
 */
fun applyEndIconTint(
        customEndIcon: TextInputLayout,
        passwordToggleView: CheckableImageButton,
        passwordToggleTintList: ColorStateList?,
        passwordToggleTintMode: PorterDuff.Mode?
    ) {
        val container: Drawable = passwordToggleView.drawable ?: return
        val processed = container.mutate()
        if (passwordToggleTintList != null && passwordToggleTintList.isStateful) {
            val extraDrawableStates = customEndIcon.drawableState
            val passwordIconDrawableState = passwordToggleView.drawableState
            val length = extraDrawableStates.size
            val mergedStates =
                Arrays.copyOf(extraDrawableStates, extraDrawableStates.size + passwordIconDrawableState.size)
            System.arraycopy(
                passwordIconDrawableState,
                0,
                mergedStates,
                length,
                passwordIconDrawableState.size
            )
            val color =
                passwordToggleTintList.getColorForState(mergedStates, passwordToggleTintList.defaultColor)
            DrawableTint.setTintList(
                processed,
                ColorStateList.valueOf(color)
            )
        } else {
            DrawableTint.setTintList(
                processed,
                passwordToggleTintList
            )
        }
        if (passwordToggleTintMode != null) {
            DrawableTint.setTintMode(processed, passwordToggleTintMode)
        }
        // mutate may return the same instance; the image is set again only when it returned a new
        // one.
        if (passwordToggleView.drawable !== processed) {
            passwordToggleView.setImageDrawable(processed)
        }
    }

/**
 * Only whether listener is null matters here: it decides long-clickability, while clickability
 * comes from whether the button already has click listeners. Either one makes the button
 * focusable; with neither, it is marked not important for accessibility.
 */
fun setIconClickable(button: CheckableImageButton, listener: View.OnLongClickListener?) {
    val viewMap = ViewHelper.viewMap
    val clickable = ViewClicks.hasOnClickListeners(button)
    val longClickable = listener != null
    val focusable = clickable || longClickable
    button.setFocusable(focusable)
    button.setClickable(clickable)
    button.setPressable(clickable)
    button.setLongClickable(longClickable)
    // 1 = important for accessibility, 2 = not important
    ViewAccessibility.setImportantForAccessibility(button, if (!focusable) 2 else 1)
}

/**
 * Scrambles an int by a multiply, a 15-bit left rotation and a second multiply, keeping only the
 * low 32 bits of the final product through toInt. Zero maps to zero, since every product of 0 is
 * 0.
 */
fun mixHash(startHash: Int): Int {
        var h1 = -862048943L * startHash
        h1 = Integer.rotateLeft(h1.toInt(), 15).toLong()
        h1 *= 461845907L
        return h1.toInt()
    }

/**
 * A null caller hashes as 0, so hashObject(null) returns mixHash(0) = 0.
 */
fun hashObject(caller: Any?): Int {
        val value = caller?.hashCode() ?: 0
        return mixHash(value)
    }

/**
 * Peeks at the start of the input and checks whether it is an MP4 file with a
 * compatible brand whose fragmented state matches [fragmented].
 */
@Throws(IOException::class)
fun sniffMp4(input: MediaInput, fragmented: Boolean, acceptHeic: Boolean): Boolean {
    // An unknown length reads as -1; the search covers the first 4096 bytes, or the whole input
    // when it is known to be shorter. A 1000-byte input searches 1000 bytes, an unknown-length one
    // 4096.
    val inputLength = input.length()
    var searchLength = (if (inputLength != -1L && inputLength <= 4096L) inputLength else 4096L).toInt()
    val scratch = ByteReader(64)
    var bytesSearched = 0
    var foundGoodFileType = false
    var isFragmented = false
    while (bytesSearched < searchLength) {
        scratch.reset(8)
        // Passing true lets peek report end of input by returning false instead of throwing, which
        // ends the scan.
        if (!input.peek(scratch.data, 0, 8, true)) {
            break
        }
        var atomSize = scratch.readUnsignedInt()
        val atomType = scratch.readInt()
        val headerSize: Int
        // Size 1 means the real size follows the type as a 64-bit field: the next 8 bytes are
        // peeked into scratch at offset 8, the reader is reset to 16 bytes and positioned at 8 to
        // read them, and the header counts as 16 bytes.
        if (atomSize == 1L) {
            // 64-bit extended size
            input.peekFully(scratch.data, 8, 8)
            headerSize = 16
            scratch.reset(16)
            scratch.setPosition(8)
            atomSize = scratch.readUnsignedLong()
        } else {
            if (atomSize == 0L) {
                // Atom extends to the end of the input
                val endPosition = input.length()
                // The peek position is already past the 8-byte header, so adding 8 counts the
                // header back in: a 5000-byte input with the header ending at 108 gives 5000 - 108
                // + 8 = 4900. With an unknown length the size stays 0 and the check below rejects
                // it.
                if (endPosition != -1L) {
                    atomSize = endPosition - input.peekPosition() + 8
                }
            }
            headerSize = 8
        }
        // A size smaller than its own header cannot describe an atom, so the input is rejected.
        if (atomSize < headerSize) {
            return false
        }
        bytesSearched += headerSize
        // moov
        if (atomType == 1836019574) {
            // The container's children are scanned rather than skipped: its size is added to the
            // search limit, capped at the input length, and no data is skipped, so the next header
            // read is its first child. Example: limit 4096, size 10000, length 8000 gives 14096,
            // capped to 8000.
            searchLength += atomSize.toInt()
            if (inputLength != -1L && searchLength > inputLength) {
                searchLength = inputLength.toInt()
            }
            continue
        }
        // moof or mvex
        if (atomType == 1836019558 || atomType == 1836475768) {
            isFragmented = true
            break
        }
        // Stops when the atom's data would reach or pass the search limit rather than peek beyond
        // it.
        if (bytesSearched + atomSize - headerSize >= searchLength) {
            break
        }
        val atomDataSize = (atomSize - headerSize).toInt()
        bytesSearched += atomDataSize
        // ftyp
        if (atomType == 1718909296) {
            // Fewer than 8 data bytes cannot hold a major brand and a minor version.
            if (atomDataSize < 8) {
                return false
            }
            scratch.reset(atomDataSize)
            input.peekFully(scratch.data, 0, atomDataSize)
            // Four bytes per slot, slot 1 being the minor version: a 16-byte payload has slots for
            // the major brand, the minor version and two compatible brands.
            val brandCount = atomDataSize / 4
            for (index in 0 until brandCount) {
                if (index == 1) {
                    // Skip the minor version
                    scratch.skipBytes(4)
                } else {
                    val brand = scratch.readInt()
                    // "3gp*" brands, "heic" if accepted, or a listed brand
                    var compatible = brand ushr 8 == 3368816 || (brand == 1751476579 && acceptHeic)
                    if (!compatible) {
                        for (candidate in compatibleBrands) {
                            if (candidate == brand) {
                                compatible = true
                                break
                            }
                        }
                    }
                    if (compatible) {
                        foundGoodFileType = true
                        break
                    }
                }
            }
            // An ftyp with no accepted brand rejects the input outright; otherwise the scan goes
            // on, and peekFully has already moved the peek position past the payload, so no
            // advance is needed.
            if (!foundGoodFileType) {
                return false
            }
            continue
        }
        // Other atoms are skipped by moving the peek position over their data.
        if (atomDataSize != 0) {
            input.advancePeekPosition(atomDataSize)
        }
    }
    // True only when a compatible ftyp was seen and the presence of moof or mvex matches
    // fragmented; an input with no ftyp inside the search limit returns false.
    return foundGoodFileType && fragmented == isFragmented
}

// Subtracts a cached point from an extended point
fun subtractPoint(result: PartialPoint, point: PartialPoint, cached: CachedPoint) {
    // Each result array is written and then read by later steps, so the order of steps matters;
    // result must not share arrays with point, because the first step overwrites result's first
    // array while point's first array is read again in the second. temp is written once and read
    // by the final two steps.
    val temp = LongArray(10)
    val resultXyz = result.xyz
    val x = resultXyz.first as LongArray
    val pointXyz = point.xyz
    h3_2.U(x, pointXyz.second as LongArray, pointXyz.first as LongArray)
    h3_2.T(resultXyz.second as LongArray, pointXyz.second as LongArray, pointXyz.first as LongArray)
    val y = resultXyz.second as LongArray
    h3_2.I(y, y, cached.yPlusX)
    h3_2.I(resultXyz.third as LongArray, resultXyz.first as LongArray, cached.yMinusX)
    val t = result.t
    h3_2.I(t, point.t, cached.t2d)
    cached.multiplyByZ(resultXyz.first as LongArray, pointXyz.third as LongArray)
    val x1 = resultXyz.first as LongArray
    h3_2.U(temp, x1, x1)
    h3_2.T(resultXyz.first as LongArray, resultXyz.third as LongArray, resultXyz.second as LongArray)
    val y1 = resultXyz.second as LongArray
    h3_2.U(y1, resultXyz.third as LongArray, y1)
    h3_2.T(resultXyz.third as LongArray, temp, t)
    h3_2.U(t, temp, t)
}

// Adds a cached point to an extended point
fun addPoint(result: PartialPoint, point: PartialPoint, cached: CachedPoint) {
    // Follows the same sequence as subtractPoint, with yMinusX and yPlusX exchanged in the two
    // products and the two operations of the final steps applied to the third array and t the
    // other way round.
    val temp = LongArray(10)
    val resultXyz = result.xyz
    val x = resultXyz.first as LongArray
    val pointXyz = point.xyz
    h3_2.U(x, pointXyz.second as LongArray, pointXyz.first as LongArray)
    h3_2.T(resultXyz.second as LongArray, pointXyz.second as LongArray, pointXyz.first as LongArray)
    val y = resultXyz.second as LongArray
    h3_2.I(y, y, cached.yMinusX)
    h3_2.I(resultXyz.third as LongArray, resultXyz.first as LongArray, cached.yPlusX)
    val t = result.t
    h3_2.I(t, point.t, cached.t2d)
    cached.multiplyByZ(resultXyz.first as LongArray, pointXyz.third as LongArray)
    val x1 = resultXyz.first as LongArray
    h3_2.U(temp, x1, x1)
    h3_2.T(resultXyz.first as LongArray, resultXyz.third as LongArray, resultXyz.second as LongArray)
    val y1 = resultXyz.second as LongArray
    h3_2.U(y1, resultXyz.third as LongArray, y1)
    h3_2.U(resultXyz.third as LongArray, temp, t)
    h3_2.T(t, temp, t)
}

// Doubles a projective point into a partial extended point
fun doublePoint(point: ObjectTriple, result: PartialPoint) {
    // Reads only point and writes all four arrays of result, so their arrays must be distinct:
    // point's first array is read again after result's first is written. t is derived from point's
    // third coordinate first, and temp carries one value from its step to the second-to-last.
    val temp = LongArray(10)
    val xyz = result.xyz
    h3_2.S(xyz.first as LongArray, point.first as LongArray)
    h3_2.S(xyz.third as LongArray, point.second as LongArray)
    val z = point.third as LongArray
    val t = result.t
    h3_2.S(t, z)
    h3_2.U(t, t, t)
    h3_2.U(xyz.second as LongArray, point.first as LongArray, point.second as LongArray)
    h3_2.S(temp, xyz.second as LongArray)
    h3_2.U(xyz.second as LongArray, xyz.third as LongArray, xyz.first as LongArray)
    val z1 = xyz.third as LongArray
    h3_2.T(z1, z1, xyz.first as LongArray)
    h3_2.T(xyz.first as LongArray, temp, xyz.second as LongArray)
    h3_2.T(t, t, xyz.third as LongArray)
}

/**
 * A StateBox with a non-null state is replaced by that state; any other value, and a box whose
 * state is null, comes back as given, so a box holding 5 yields 5.
 */
fun unboxState(state: Any?): Any? {
    var result = state
    val box: StateBox? = if (state is StateBox) state else null
    if (box != null) {
        val inner = box.state
        if (inner != null) {
            result = inner
        }
    }
    return result
}

fun logWarning(tag: String?, message: String?, e: Exception?) {
    // message must be non-null when e is null: formatWithThrowable then has no details and returns
    // message itself, and the !! throws on a null result.
    Log.w(tag, formatWithThrowable(message, e)!!)
}

fun logError(tag: String?, message: String?, e: Throwable?) {
    Log.e(tag, formatWithThrowable(message, e)!!)
}

// Appends the stack trace, or a short note when the cause is a missing network
fun formatWithThrowable(message: String?, throwable: Throwable?): String? {
    val details: String?
    if (throwable != null) {
        // Walks the whole cause chain, so an UnknownHostException wrapped several levels deep
        // still yields the short note instead of a trace.
        var cause: Throwable? = throwable
        var noNetwork = false
        while (cause != null) {
            if (cause is UnknownHostException) {
                noNetwork = true
                break
            }
            cause = cause.cause
        }
        details = if (noNetwork) {
            "UnknownHostException (no network)"
        } else {
            // Leading and trailing whitespace is trimmed and tabs become four spaces before each
            // line is indented by two: message fail with trace A\n\tat B becomes fail\n  A\n
            // at B\n.
            Log.getStackTraceString(throwable).trim { it <= ' ' }.replace("\t", "    ")
        }
    } else {
        details = null
    }
    // Without details the message is returned as is, null included; with details, a null message
    // is printed as the text null.
    return if (!TextUtils.isEmpty(details)) message + "\n  " + details!!.replace("\n", "\n  ") + "\n" else message
}

// Reduces the field element and checks whether any of its bytes is set
fun isNonZero(values: LongArray): Boolean {
    // Works on a copy so the caller's array is left unchanged; the copy has one slot more than
    // values. Returns true at the first non-zero byte among the first 32 of the array h3_2.s
    // returns, and false only if all 32 are zero.
    val copy = LongArray(values.size + 1)
    System.arraycopy(values, 0, copy, 0, values.size)
    h3_2.M(copy)
    val bytes = h3_2.s(copy)
    for (i in 0 until 32) {
        if (bytes[i].toInt() != 0) {
            return true
        }
    }
    return false
}

/**
 * Throwable.addSuppressed throws IllegalArgumentException when a throwable would suppress itself,
 * so that case is skipped here.
 */
fun Throwable.addSuppressedSafely(exception: Throwable) {
    if (this !== exception) {
        PlatformSupport.implementation.addSuppressed(this, exception)
    }
}

/**
 * Builds the message for a bad position: a negative position gets the must-not-be-negative
 * template, any other the greater-than-size one. Only the second branch checks size, throwing
 * IllegalArgumentException from require when it is negative.
 */
fun formatPositionMessage(description: String?, position: Int, size: Int): String {
    return if (position < 0) {
        NetworkUtils.format(
            "%s (%s) must not be negative",
            description, position
        )
    } else {
        require(size >= 0) { "negative size: $size" }
        NetworkUtils.format(
            "%s (%s) must not be greater than size (%s)",
            description, position, size
        )
    }
}

/**
 * Positions run from 0 to size inclusive, so size itself passes: with size 3, position 3 passes
 * and 4 throws.
 */
fun checkPositionIndex(position: Int, size: Int) {
    if (position < 0 || position > size) {
        throw IndexOutOfBoundsException(formatPositionMessage("index", position, size))
    }
}

fun checkPositionIndexes(start: Int, end: Int, size: Int) {
    if (start < 0 || end < start || end > size) {
        throw IndexOutOfBoundsException(
            if (start < 0 || start > size) {
                formatPositionMessage("start index", start, size)
            } else if (end < 0 || end > size) {
                formatPositionMessage("end index", end, size)
            } else {
                NetworkUtils.format(
                    "end index (%s) must not be less than start index (%s)",
                    end, start
                )
            }
        )
    }
}

/**
 * Unlike checkPositionIndex, size itself is out of range: with size 3 only 0, 1 and 2 pass.
 */
fun checkIndex(index: Int, size: Int) {
    if (index < 0 || index >= size) {
        throw IndexOutOfBoundsException(
            if (index < 0) {
                NetworkUtils.format(
                    "%s (%s) must not be negative",
                    "index", index
                )
            } else {
                require(size >= 0) { "negative size: $size" }
                NetworkUtils.format(
                    "%s (%s) must be less than size (%s)",
                    "index", index, size
                )
            }
        )
    }
}

/**
 * Reports only the first null: (a, null, null) fails with at index 1.
 */
fun checkNotNullElements(vararg elements: Any?) {
    for (i in elements.indices) {
        if (elements[i] == null) {
            throw NullPointerException("at index $i")
        }
    }
}

/**
 * Code 4, like any code not listed, maps to CENTER.
 */
fun toScaleType(type: Int): ImageView.ScaleType {
    return when (type) {
        0 -> ImageView.ScaleType.FIT_XY
        1 -> ImageView.ScaleType.FIT_START
        2 -> ImageView.ScaleType.FIT_CENTER
        3 -> ImageView.ScaleType.FIT_END
        5 -> ImageView.ScaleType.CENTER_CROP
        6 -> ImageView.ScaleType.CENTER_INSIDE
        else -> ImageView.ScaleType.CENTER
    }
}

/**
 * Lowers the count by one, leaving it unchanged when it is already 0 or below.
 */
fun decrementPendingCount() {
    var count = pendingCount
    if (count > 0) {
        count--
        pendingCount = count
    }
}

/**
 * A null oldValue is replaced by a count folded over the context's elements from 0; a count of 0
 * returns noThreadElements, and an Int count folds a ThreadState built from the context and that
 * count through the context with ContextOps.updateState.
 */
fun prepareCountElement(ctx: ExecutionContext, oldValue: Any?): Any? {
    val value = oldValue ?: ctx.fold(0,
        ContextOps.countElements
    )!!
    return if (value == 0) {
        noThreadElements
    } else {
        val i: Int
        if (value is Int) {
            i = value
            ctx.fold(
                ThreadState(
                    ctx,
                    i
                ), ContextOps.updateState)
        } else {
            UrlBuilder.handleState(value)
            throw NullPointerException()
        }
    }
}

fun restoreThreadContext(ctx: ExecutionContext, oldState: Any?) {
    // noThreadElements, as returned by prepareCountElement for a zero count, means there is
    // nothing to restore.
    if (oldState === noThreadElements) {
        return
    }
    if (oldState is ThreadState) {
        val elements = oldState.b
        val lastIndex = elements.size - 1
        if (lastIndex >= 0) {
            val element = elements[lastIndex]
            Checks.checkNotNull(null)
            throw NullPointerException()
        }
        return
    }
    val element = ctx.fold(null,
        ContextOps.findElement)
    if (element == null) {
        throw NullPointerException("null cannot be cast to non-null type kotlinx.coroutines.ThreadContextElement<kotlin.Any?>")
    }
    UrlBuilder.handleElement(element)
    throw NullPointerException()
}

// The settings above under the names the screens, holders and adapters use for them.

/** Post title size in sp ("preference_post_title_size"). */
fun getTitleSize(context: Context): Int = getPostTitleSize(context)

fun getTitleTextSize(context: Context): Int = getPostTitleSize(context)

/** Bold post titles: the title font-weight toggle. */
fun isTitleBold(context: Context): Boolean = isTitleFontWeightBold(context)

fun isBoldTitle(context: Context): Boolean = isTitleFontWeightBold(context)

fun isBoldEnabled(context: Context): Boolean = isTitleFontWeightBold(context)

fun isBold(context: Context): Boolean = isTitleFontWeightBold(context)

fun isFontBold(context: Context): Boolean = isTitleFontWeightBold(context)

/** Italic post titles: the title text-style toggle ("preference_post_title_text_style"). */
fun isTitleItalic(context: Context): Boolean = isTitleTextStyleBold(context)

fun isItalicTitle(context: Context): Boolean = isTitleTextStyleBold(context)

fun isItalicEnabled(context: Context): Boolean = isTitleTextStyleBold(context)

fun isItalic(context: Context): Boolean = isTitleTextStyleBold(context)

fun isFontItalic(context: Context): Boolean = isTitleTextStyleBold(context)

/** Body text size in sp for self text, comments and messages ("preference_text_size"). */
fun getSelfTextSize(context: Context): Int = getTextSize(context)

fun getSelftextSize(context: Context): Int = getTextSize(context)

fun getBodyTextSize(context: Context): Int = getTextSize(context)

fun getBodySize(context: Context): Int = getTextSize(context)

fun commentTextSize(context: Context): Int = getTextSize(context)

/** Animated (GIF) previews in the post list. */
fun useAnimatedPreview(context: Context): Boolean = isGifAutoplay(context)

fun preferGifUrl(context: Context): Boolean = isGifAutoplay(context)

/** Cropped preview images in the post list. */
fun cropPreviewImages(context: Context): Boolean = isImageCropped(context)

fun isCroppingEnabled(context: Context): Boolean = isImageCropped(context)

/** Post list layout: "CARDS", "CLASSIC" or "LIST" ("preference_post_view_type"). */
fun getPostViewStyle(context: Context): String? = getPostViewType(context)

fun getPostStyle(context: Context): String? = getPostViewType(context)

fun getLinkLayout(context: Context): String? = getPostViewType(context)

fun getLayoutStyle(context: Context): String? = getPostViewType(context)

fun getLayoutType(context: Context): String? = getPostViewType(context)

fun setPostViewStyle(context: Context, type: String?) = setPostViewType(context, type)

fun saveLayout(context: Context, type: String?) = setPostViewType(context, type)

fun saveLayoutMode(context: Context, type: String?) = setPostViewType(context, type)

/** Whether videos start muted. */
fun isMuted(context: Context): Boolean = shouldMuteVideos(context)

fun isMutedByDefault(context: Context): Boolean = shouldMuteVideos(context)

/**
 * Writes the same key as setMuteVideos but accepts any Context rather than a BaseActivity.
 */
fun setVideoMuted(context: Context, muted: Boolean) {
    context.getSharedPreferences("com.elneren.nfr_preferences", Context.MODE_PRIVATE)
        .edit()
        .putBoolean("should_mute_videos", muted)
        .commit()
}

/** Whether a built-in feed (frontpage, popular, all, friends) is shown. */
fun isVisible(context: Context, subredditName: String?): Boolean = isSubredditEnabled(context, subredditName)

/** Stores the user whose unread mail notice was shown ("HAS_REDDIT_MAIL"); null clears it. */
fun setRedditMail(context: Context, data: String?) = setRedditMailFlag(context, data)

/** The user's filtered subreddit names (lowercase), newest first. */
fun getFilterList(context: Context): ArrayList<String> = getFilteredSubreddits(context)

/** Puts a visited subreddit at the top of the user's history. */
fun saveRecentSubreddit(context: Context, username: String?, subreddit: Subreddit) =
    saveSubredditHistory(context, username, subreddit)
