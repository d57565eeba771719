/*
 * Reads ringtone lists from text files that are unpacked from the raw zip resource into the
 * cache's "files" directory. extractDataFile unpacks them, ensureDataExtracted runs it when
 * topnew.d is missing, and the getters then read statistic.d, topdown.d or topnew.d through
 * readCachedLines. Each file holds lines that start with an upper-cased country code and a colon,
 * plus an "OT:" line used when no country line matches. Read failures give an empty list instead
 * of an exception, so callers must handle empty results.
 */
package com.evlario.newbest.ringtones.data;

import android.content.Context;
import android.os.Build;

import com.evlario.newbest.ringtones.MainApplication;
import com.evlario.newbest.ringtones.R;
import com.evlario.newbest.ringtones.g.AppPrefs;
import com.evlario.newbest.ringtones.startup.RingtoneHelper;
import com.evlario.newbest.ringtones.model.Ringtone;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DataLoader {

    /**
     * Log tag passed to RingtoneHelper.logThrowable for this class's errors.
     */
    private static String tag = "DefaultDataLoader";
    /**
     * Chunk size in bytes used when copying each zip entry to disk.
     */
    private static int bufferSize = 2048;
    /**
     * Maps a region code to a list of country codes separated by commas, with a comma at each end
     * of the list.
     */
    private static Map<String, String> regionCountries = new HashMap<>();

    static {
        regionCountries.put("TW", ",CN,HK,");
        regionCountries.put("TP", ",BR,AO,");
        regionCountries.put("ES", ",AR,CO,CR,MX,PA,UY,EC,");
        regionCountries.put("NL", ",BE,");
    }

    public static List<Ringtone> getDefaultRingtones() {
        return getRegionRingtones(null);
    }

    /**
     * Resolves name inside the cache "files" directory, and a null context falls back to the
     * application context. A missing or unreadable file is logged and gives an empty list.
     */
    private static List<String> readCachedLines(Context context, String name) {
        try {
            if (context == null) {
                context = MainApplication.getInstance().getApplicationContext();
            }
            File dir = RingtoneHelper.makeDirs(context.getCacheDir(), "files");
            File file = new File(dir, name);
            // Files and Path need API 26, so older versions read through readLines, which also
            // closes the stream.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Path path = file.toPath();
                return Files.readAllLines(path, Charset.defaultCharset());
            }
            FileInputStream inputStream = new FileInputStream(file);
            return readLines(inputStream);
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e, tag, ("loadDefaultData Error: " + name));
            return new ArrayList<>();
        }
    }

    /**
     * Reads lines with the platform default charset and closes the stream in finally. If reading
     * fails partway, the lines read so far are returned, and a null stream gives an empty list.
     */
    public static List<String> readLines(InputStream stream) {
        if (stream == null) {
            return new ArrayList<>();
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        List<String> lines = new ArrayList<>();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            RingtoneHelper.logThrowable(e);
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                RingtoneHelper.logThrowable(e);
            }
        }
        return lines;
    }

    /**
     * Entries are separated by ';' and fields by '|', and only entries with exactly three fields
     * become ringtones. Example: "a|b|c;d|e" yields one ringtone (a, b, c) and drops "d|e".
     * Because split drops trailing empty strings, "a|b|" has two fields and is dropped as well.
     */
    private static List<Ringtone> parseRingtones(String text) {
        List<Ringtone> ringtones = new ArrayList<>();
        for (String token : text.split(";")) {
            String[] names = token.replace("|", ";").split(";");
            if (names.length == 3) {
                ringtones.add(Ringtone.newRingtone(names[0], names[1], names[2]));
            }
        }
        return ringtones;
    }

    /**
     * Removes every "prefix:" occurrence, splits on commas and trims each name, leaving the other
     * two Ringtone fields empty. Example: "US:x, y" with prefix "US" gives the names "x" and "y".
     * An empty line still yields one ringtone with an empty name, because splitting "" gives one
     * empty element.
     */
    public static List<Ringtone> parseRingtoneList(String line, String prefix) {
        List<Ringtone> ringtones = new ArrayList<>();
        for (String name : line.replace(prefix + ":", "").split(",")) {
            ringtones.add(Ringtone.newRingtone("", name.trim(), ""));
        }
        return ringtones;
    }

    /**
     * Only topnew.d serves as the marker, so if it exists nothing is extracted, even when other
     * data files are absent.
     */
    public static void ensureDataExtracted(Context context) {
        File dataDir = RingtoneHelper.makeDirs(context.getCacheDir(), "files");
        File topnew = new File(dataDir, "topnew.d");
        if (!topnew.exists()) {
            extractDataFile(context);
        }
    }

    /**
     * Scans statistic.d. The first line that starts with the country code is returned at once, and
     * an "OT:" line is kept as the fallback. With no match and no OT line, parseRingtoneList
     * receives "" and returns a single ringtone with an empty name. An empty country code matches
     * the first line.
     */
    public static List<Ringtone> getRegionRingtones(Context context) {
        String country = AppPrefs.getInstance().getCountry().toUpperCase();
        String others = "";
        for (String data : readCachedLines(context, "statistic.d")) {
            if (data.startsWith("OT:")) {
                others = data.replace("OT:", "");
            }
            if (data.startsWith(country)) {
                return parseRingtoneList(data, country);
            }
        }
        return parseRingtoneList(others, "OT");
    }

    /**
     * Same lookup as getRegionRingtones but for the three-field format. With neither a country
     * line nor an OT line, the result is an empty list.
     */
    private static List<Ringtone> findRingtones(Context context, String name) {
        String country = AppPrefs.getInstance().getCountry().toUpperCase();
        List<String> lines = readCachedLines(context, name);
        List<Ringtone> rlt = new ArrayList<>();
        for (String data : lines) {
            if (data.startsWith("OT:")) {
                rlt = parseRingtones(data.replace("OT:", ""));
            }
            if (data.startsWith(country)) {
                return parseRingtones(data.replace(country + ":", ""));
            }
        }
        return rlt;
    }

    /**
     * A null context is later replaced by the application context inside readCachedLines.
     */
    public static List<Ringtone> getTopDownRingtones() {
        return getTopDownRingtones(null);
    }

    public static List<Ringtone> getTopDownRingtones(Context context) {
        return findRingtones(context, "topdown.d");
    }

    public static List<Ringtone> getTopNewRingtones() {
        return getTopNewRingtones(null);
    }

    public static List<Ringtone> getTopNewRingtones(Context context) {
        return findRingtones(context, "topnew.d");
    }

    /**
     * Writes each entry of R.raw.data into the cache "files" directory and overwrites existing
     * files. On success, closing zipFis also closes the raw stream. On failure, the catch closes
     * the current output and the raw stream directly, and any entries already written stay on
     * disk.
     */
    public static void extractDataFile(Context context) {
        InputStream zipFile = null;
        ZipInputStream zipFis = null;
        FileOutputStream fos = null;
        try {
            File dataDir = RingtoneHelper.makeDirs(context.getCacheDir(), "files");
            zipFile = context.getResources().openRawResource(R.raw.data);
            String destinationPath = dataDir.getCanonicalPath();
            zipFis = new ZipInputStream(zipFile);
            ZipEntry zipEntry;
            while ((zipEntry = zipFis.getNextEntry()) != null) {
                String unzipFilePath = zipEntry.getName();
                File extractedFile = new File(destinationPath, unzipFilePath);
                String canonicalPath = extractedFile.getCanonicalPath();
                // The canonical path of each entry must begin with the canonical destination, so
                // names that resolve outside it, for example through "..", stop extraction with a
                // SecurityException that is caught below.
                if (!canonicalPath.startsWith(destinationPath)) {
                    throw new SecurityException("FileZip Invalid");
                }
                if (!extractedFile.exists()) {
                    extractedFile.createNewFile();
                }
                fos = new FileOutputStream(extractedFile);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                byte[] buffer = new byte[bufferSize];
                int read;
                while ((read = zipFis.read(buffer, 0, bufferSize)) != -1) {
                    bos.write(buffer, 0, read);
                }
                zipFis.closeEntry();
                // Closing bos pushes its buffered bytes into fos, so the last partial chunk
                // reaches the file.
                bos.close();
                fos.flush();
                fos.close();
            }
            zipFis.close();
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e, tag, "unzipDataFile Error");
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e1) {
                    RingtoneHelper.logThrowable(e1, tag, "unzipDataFile Error");
                }
            }
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e1) {
                    RingtoneHelper.logThrowable(e1, tag, "unzipDataFile Error");
                }
            }
        }
    }
}
