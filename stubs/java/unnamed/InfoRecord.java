// Stand-in for RecyclerView's ViewInfoStore.InfoRecord with its pool of 20 records.
package unnamed;

public final class InfoRecord {
    public static final Pool pool = new Pool();

    // Bit 1 disappeared, 4 pre info set, 8 post info set.
    public int flags;
    public ItemInfo preInfo;
    public ItemInfo postInfo;

    public static InfoRecord obtain() {
        InfoRecord record = pool.acquire();
        return record != null ? record : new InfoRecord();
    }

    public static final class Pool {
        private final InfoRecord[] records = new InfoRecord[20];
        private int count;

        public InfoRecord acquire() {
            if (count == 0) {
                return null;
            }
            count--;
            InfoRecord record = records[count];
            records[count] = null;
            return record;
        }

        /**
         * A full pool drops the record.
         */
        public void release(InfoRecord record) {
            // Unlike the library's SimplePool, a record that is already pooled is not rejected, so
            // it can be stored twice.
            if (count < records.length) {
                records[count] = record;
                count++;
            }
        }
    }
}
