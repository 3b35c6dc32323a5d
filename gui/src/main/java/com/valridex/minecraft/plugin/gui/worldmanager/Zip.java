package com.valridex.minecraft.plugin.gui.worldmanager;

import com.valridex.minecraft.plugin.gui.GlobalSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.bukkit.Bukkit;

/**
 * Class to make zip/unzip
 */
public class Zip {

    /**
     * Both methods set these at the start and reset them to null in finally. During zip,
     * generateFileAndFolderList and generateZipEntry read them.
     */
    private static ArrayList<String> fileList = null;
    private static String sourceFolder = null;

    /**
     * Make ZIP file from one or more files and folder.
     * 
     * @param zipFile - Name of target zip file
     * @param files - List of files to zip
     * @return boolean - true, if the zip file was written
     * @throws IOException - Throw IOException if it is not possible to write a file.
     */
    public static boolean zip(final File zipFile, List<File> files) throws IOException {

        byte[] buffer = new byte[1024];
        FileInputStream fileInputStream = null;
        ZipOutputStream zipOutputStream = null;

        fileList = new ArrayList<String>();

        // Entry names are relative to the parent of the first file. For example, /srv/world gives
        // sourceFolder "/srv/" and entry "world/level.dat". An empty list throws here.
        sourceFolder = files.get(0).getParentFile().getAbsolutePath() + File.separator;

        // Create new file, append to find files into folder
        try {
            zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile));

            for (File file : files)
                generateFileAndFolderList(file);

            for (String unzippedFile : fileList) {

                System.out.println(sourceFolder + unzippedFile);
                ZipEntry entry = new ZipEntry(unzippedFile);
                zipOutputStream.putNextEntry(entry);

                // Folder names end in File.separator, so they get an entry with no data.
                if (unzippedFile.substring(unzippedFile.length() - 1).equals(File.separator))
                    continue;

                try {
                    fileInputStream = new FileInputStream(sourceFolder + unzippedFile);
                    int len = 0;

                    while ((len = fileInputStream.read(buffer)) > 0)
                        zipOutputStream.write(buffer, 0, len);

                } catch (IOException e) {
                    Bukkit.getLogger().severe("Error writing ZIP file");
                    return false;
                } finally {
                    if (fileInputStream != null)
                        fileInputStream.close();
                }
            }

            // putNextEntry closes the previous entry itself, so only the last one needs closing
            // here.
            zipOutputStream.closeEntry();

        } catch (IOException e) {
            Bukkit.getLogger().severe("Error writing ZIP file");
            return false;
        } finally {
            // This also runs after the early return false.
            if (zipOutputStream != null)
                zipOutputStream.close();
            fileList = null;
            sourceFolder = null;
        }
        return true;
    }

    /**
     * Extract a ZIP file into the server directory.
     * 
     * @param file - Source zip file
     * @return boolean - true, if the zip file was extracted
     * @throws IOException - Throw IOException if it is not possible to write a file.
     */
    public static boolean unzip(final File file) throws IOException {

        byte[] buffer = new byte[1024];
        ZipInputStream zipInputStream = null;
        ZipEntry zipEntry = null;
        FileOutputStream fileOutputStream = null;

        fileList = new ArrayList<String>();

        // This stays the server directory unless the first pass finds a "region/" entry.
        String targetDir = GlobalSettings.getServerDirectoryAbsolute();
        try {
            // Open file and check, if world folder exists
            zipInputStream = new ZipInputStream(new FileInputStream(file));
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String dirName = zipEntry.getName();
                try {
                    // The last character tells a folder from a file. An empty name throws here,
                    // which is only logged, and the scan continues.
                    String fileSeparator = dirName.substring(dirName.length() - 1);

                    boolean isFolder = (fileSeparator.equals("/") || fileSeparator.equals("\\"));
                    // The ZIP file is a backup of a server folder!
                    // We need to check world directory
                    if (isFolder && dirName.equals("region/")) {
                        // Rename target folder to worldname
                        targetDir = GlobalSettings.getServerDirectoryAbsolute() + file.getName().replaceFirst("[.][^.]+$", "");
                        // Check, if world name exists
                        if (new File(targetDir).exists())
                            return false;
                        // A top-level "region/" entry means the archive holds one world's
                        // contents. These are extracted into a folder named after the zip minus
                        // its extension, so "myworld.zip" becomes server directory + "myworld". An
                        // existing folder of that name aborts.
                        break;
                    }

                } catch (Exception e) {
                    Bukkit.getLogger().severe("Error reading ZIP file");
                }
            }
            File target = new File(targetDir);
            // A new world folder is made before its first entry, which may be a file
            target.mkdirs();

            // ZipInputStream only reads forward, so the second pass reopens the file to start at
            // the first entry.
            zipInputStream.close();

            // Write files
            zipInputStream = new ZipInputStream(new FileInputStream(file));
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String dirName = zipEntry.getName();

                // Refuse entries that would be written outside the target folder
                File entryTarget = new File(target, zipEntry.getName());
                // Canonical paths resolve "..", so "../x" lands outside target. Files written by
                // earlier entries are kept.
                if (!entryTarget.getCanonicalPath().startsWith(target.getCanonicalPath() + File.separator))
                    return false;

                // Create folders, if needed
                try {
                    String fileSeparator = dirName.substring(dirName.length() - 1);

                    boolean isFolder = (fileSeparator.equals("/") || fileSeparator.equals("\\"));
                    if (isFolder) {
                        dirName = dirName.substring(0, dirName.lastIndexOf(fileSeparator) + 1);
                        dirName = target.getAbsolutePath() + File.separator + dirName;
                        File dir = new File(dirName);
                        // An existing folder ends extraction with false, so nothing is merged into
                        // existing folders.
                        if (dir.exists())
                            return false;
                        dir.mkdirs();

                        continue;
                    }
                } catch (Exception e) {
                    Bukkit.getLogger().severe("Error reading ZIP file");
                    return false;
                }

                // Folders below the target come only from earlier folder entries. A missing one
                // makes this throw, which is caught below and returns false.
                fileOutputStream = new FileOutputStream(target.getAbsolutePath() + File.separator + zipEntry.getName());
                int len = 0;
                while ((len = zipInputStream.read(buffer)) > 0)
                    fileOutputStream.write(buffer, 0, len);

                fileOutputStream.close();
            }
            zipInputStream.close();

        } catch (IOException ioe) {
            Bukkit.getLogger().severe("Error reading ZIP file");
            return false;
        } finally {
            // This also runs after each early return false; closing twice does no harm.
            if (zipInputStream != null)
                zipInputStream.close();
            if (fileOutputStream != null)
                fileOutputStream.close();
            fileList = null;
            sourceFolder = null;
        }

        return true;
    }

    /**
     * Search recursive for all files and folders to be zip
     * 
     * @param node - File or folder to be zipped.
     */
    private static void generateFileAndFolderList(File node) {
        // Add file
        if (node.isFile())
            fileList.add(generateZipEntry(node.getAbsoluteFile().toString()));
        // Add folder
        if (node.isDirectory()) {
            String dir = node.getAbsoluteFile().toString();
            // The trailing separator lets zip recognise folders and skip reading them.
            fileList.add(dir.substring(sourceFolder.length(), dir.length()) + File.separator);
            String[] subNode = node.list();
            for (String fileOrFolderName : subNode)
                generateFileAndFolderList(new File(node, fileOrFolderName));
        }
    }

    /**
     * Format path for zip
     * 
     * @param file - Remove base folder from path
     * @return path relative to the source folder
     */
    private static String generateZipEntry(String file) {
        // The file must lie under sourceFolder. For example, "/srv/world/level.dat" becomes
        // "world/level.dat".
        return file.substring(sourceFolder.length(), file.length());
    }
}
