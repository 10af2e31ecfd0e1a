/*
 * An immutable value holding event store limits, with DEFAULT_CONFIG as the standard set. equals
 * and hashCode cover all five fields, so two configs with equal numbers behave the same as map
 * keys. toString lists the fields in the same order equals compares them.
 */
package app.transport.store;

import text.MessageFormatter;

/** 事件存储的运行参数（配额 / 加载批量 / 锁超时 / 过期清理 / 大字段阈值）。 */
public final class EventStoreConfig {

    /**
     * Each product is computed in int arithmetic and widened to long afterward. 10 MB is
     * 10,485,760 bytes, 80 KB is 81,920, and 7 days is 604,800,000 ms, all below 2,147,483,647. An
     * age above about 24.8 days written this way would wrap before widening.
     */
    public static final EventStoreConfig DEFAULT_CONFIG =
            new EventStoreConfig(
                    1024 * 1024 * 10, // 最大存储字节数：10MB
                    200, // 每次加载批量条目数
                    10000, // 锁超时：10 秒
                    80 * 1024, // 每行最大字节数：80KB
                    7 * 24 * 60 * 60 * 1000); // 过期清理：7 天

    // 最大存储 10MB
    // 每行最大 80KB

    public final long maxStorageSizeInBytes;
    public final int loadBatchSize;
    public final int criticalSectionEnterTimeoutMs;
    public final long eventCleanUpAge;
    public final int maxBlobByteSizePerRow;

    /**
     * Parameter order differs from field order: maxBlobByteSizePerRow comes fourth and
     * eventCleanUpAge fifth. Positional calls such as DEFAULT_CONFIG must pass the 80 KB row limit
     * before the age.
     */
    public EventStoreConfig(
            long maxStorageSizeInBytes,
            int loadBatchSize,
            int criticalSectionEnterTimeoutMs,
            int maxBlobByteSizePerRow,
            long eventCleanUpAge) {
        this.maxStorageSizeInBytes = maxStorageSizeInBytes;
        this.loadBatchSize = loadBatchSize;
        this.criticalSectionEnterTimeoutMs = criticalSectionEnterTimeoutMs;
        this.eventCleanUpAge = eventCleanUpAge;
        this.maxBlobByteSizePerRow = maxBlobByteSizePerRow;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof EventStoreConfig) {
            EventStoreConfig other = (EventStoreConfig) obj;
            return this.maxStorageSizeInBytes == other.maxStorageSizeInBytes
                    && this.loadBatchSize == other.loadBatchSize
                    && this.criticalSectionEnterTimeoutMs == other.criticalSectionEnterTimeoutMs
                    && this.eventCleanUpAge == other.eventCleanUpAge
                    && this.maxBlobByteSizePerRow == other.maxBlobByteSizePerRow;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each long is folded to an int as j ^ (j >>> 32). Each field is then mixed in by
        // multiplying the running value by 1000003 and XOR-ing the next field, in the order equals
        // compares them.
        long j = this.maxStorageSizeInBytes;
        int i = ((((int) (j ^ (j >>> 32))) ^ 1000003) * 1000003) ^ this.loadBatchSize;
        int i2 = (i * 1000003) ^ this.criticalSectionEnterTimeoutMs;
        long j2 = this.eventCleanUpAge;
        return ((((i2 * 1000003) ^ ((int) (j2 ^ (j2 >>> 32)))) * 1000003)
                ^ this.maxBlobByteSizePerRow);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("EventStoreConfig{maxStorageSizeInBytes=");
        sb.append(this.maxStorageSizeInBytes);
        sb.append(", loadBatchSize=");
        sb.append(this.loadBatchSize);
        sb.append(", criticalSectionEnterTimeoutMs=");
        sb.append(this.criticalSectionEnterTimeoutMs);
        sb.append(", eventCleanUpAge=");
        sb.append(this.eventCleanUpAge);
        sb.append(", maxBlobByteSizePerRow=");
        // The last field and the closing "}" go to MessageFormatter.appendToString, and its result
        // is the returned string.
        return MessageFormatter.appendToString(sb, this.maxBlobByteSizePerRow, "}");
    }
}
