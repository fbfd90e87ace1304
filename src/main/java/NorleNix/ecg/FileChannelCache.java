/*
 * Shares one read-write FileChannel per absolute file path and closes it when its reference count
 * falls to zero. openChannel or acquireChannel finds or opens an entry and increments its count.
 * retain adds a reference to a channel already handed out. release decrements the count and, at
 * zero or below, drops the entry from both maps and closes the underlying RandomAccessFile. The
 * shown methods touch both maps only under the instance lock, and callers are expected to pair
 * each acquire or retain with one release.
 */
package NorleNix.ecg;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

public final class FileChannelCache
{
    public static final String TAG = "l";

    public static final FileChannelCache INSTANCE = new FileChannelCache ();

    public static FileChannelCache getInstance ()
    {
        return INSTANCE;
    }

    public static final class ChannelEntry
    {
        public final String path;
        public final FileChannel channel;
        public final RandomAccessFile file;

        /**
         * Number of acquire and retain calls not yet matched by a release; the entry is closed and
         * forgotten once this reaches zero or below.
         */
        public int refCount = 0;

        public ChannelEntry (String path) throws IOException
        {
            this.path = path;
            // Mode "rw" opens the file for reading and writing, creating it if absent; an
            // IOException here propagates out of acquireChannel before either map is changed.
            file = new RandomAccessFile (path, "rw");
            channel = file.getChannel ();
        }
    }


    public final Map <String, ChannelEntry> channelsByPath = new HashMap <> ();
    /**
     * Reverse index so that retain and release, which receive only the channel, can find the
     * entry; it must stay in step with channelsByPath.
     */
    public final Map <FileChannel, ChannelEntry> channelsByChannel = new HashMap <> ();

    /*
     * Open file channel
     */
    public synchronized FileChannel openChannel (File file) throws IOException
    {
        // Keying by absolute path lets a relative and an absolute File for the same location
        // resolve to one entry.
        String path = file.getAbsolutePath ();
        return acquireChannel(path);
    }

    /*
     * Acquire file channel for path, creating it if needed
     */
    public synchronized FileChannel acquireChannel (String path) throws IOException
    {
        ChannelEntry entry = channelsByPath.get (path);

        if (entry == null)
        {
            Logger.debug (TAG, "Creating new file channel for path: " + path);
            // create a new entry
            entry = new ChannelEntry(path);
            channelsByPath.put(path, entry);
            channelsByChannel.put(entry.channel, entry);
        }

        // The increment applies to both new and reused entries, so a freshly created entry starts
        // at one.
        entry.refCount++;

        return entry.channel;
    }

    /*
     * Increase file channel usage count
     */
    public synchronized void retain (FileChannel channel)
    {
        // lookup channel
        ChannelEntry entry = channelsByChannel.get (channel);
        // only consider channels owned by this cache
        if (entry != null)
        {
            // Channels not created by this cache are silently ignored here and in release.
            Logger.debug (TAG, "Increment refCount of file channel for path: " + entry.path);
            entry.refCount++;
        }
    }

    /*
     * Release file channel
     */
    public synchronized void release (FileChannel channel)
    {
        // lookup channel
        ChannelEntry entry = channelsByChannel.get (channel);
        // only consider channels owned by this cache
        if (entry != null)
        {
            entry.refCount--;
            if (entry.refCount <= 0)
            {
                Logger.debug (TAG, "Closing file channel for path: " + entry.path);
                // The entry is removed before closing, so a later acquire for this path opens a
                // new file even if close fails.
                channelsByChannel.remove (channel);
                channelsByPath.remove (entry.path);
                try
                {
                    entry.file.close (); // closes associate channel!
                }
                catch (IOException e)
                {
                    // Close failures are only logged; the entry is already gone from both maps.
                    Logger.error (TAG, "Error closing file channel for path: " + entry.path);
                }
            }
        }
    }
}
