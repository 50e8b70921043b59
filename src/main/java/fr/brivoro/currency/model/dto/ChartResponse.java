/*
 * Holds a chart reply as a list of timestamps and a list of BigDecimal values, with equals and
 * hashCode built from both lists.
 */
package fr.brivoro.currency.model.dto;

import fr.brivoro.currency.model.GenericDto;

import java.math.BigDecimal;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ChartResponse extends GenericDto {
    public List<Long> timestamp;
    public List<BigDecimal> data;

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact class test means an instance never equals a subclass instance, which keeps
        // equals symmetric.
        if (obj == null || ChartResponse.class != obj.getClass()) {
            return false;
        }

        final ChartResponse that = (ChartResponse) obj;

        final EqualsBuilder eb = new EqualsBuilder();
        eb.append(this.timestamp, that.timestamp);
        // List equality uses BigDecimal.equals, which also compares scale, so data [1.0] and
        // [1.00] make two responses unequal.
        eb.append(this.data, that.data);
        return eb.isEquals();

    }

    public List<BigDecimal> getData() {
        return data;
    }

    public List<Long> getTimestamp() {
        return timestamp;
    }

    @Override
    public int hashCode() {
        // HashCodeBuilder needs odd seeds, and hashing the same two fields as equals keeps equal
        // objects on equal hashes.
        final HashCodeBuilder hb = new HashCodeBuilder(17, 37);
        hb.append(this.timestamp);
        hb.append(this.data);
        return hb.toHashCode();
    }

    public void setData(final List<BigDecimal> data) {
        this.data = data;
    }

    public void setTimestamp(final List<Long> timestamp) {
        this.timestamp = timestamp;
    }

}
