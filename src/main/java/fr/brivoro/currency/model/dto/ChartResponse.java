package fr.brivoro.currency.model.dto;

import fr.brivoro.currency.model.GenericDto;

import java.math.BigDecimal;
import java.util.List;

import s.a.a.c.d.b;
import s.a.a.c.d.d;

/**
 * Chart series: timestamp and data are parallel lists read by position.
 */
public class ChartResponse extends GenericDto {
    public List<Long> timestamp;
    public List<BigDecimal> data;

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact-class check means a subclass instance is never equal to a ChartResponse.
        if (obj == null || ChartResponse.class != obj.getClass()) {
            return false;
        }

        final ChartResponse that = (ChartResponse) obj;

        // Equality uses only timestamp and data. hashCode uses the same two fields, so a new field
        // must be added to both methods.
        final b eb = new b();
        eb.a(this.timestamp, that.timestamp);
        eb.a(this.data, that.data);
        return eb.a_4;

    }

    public List<BigDecimal> getData() {
        return data;
    }

    public List<Long> getTimestamp() {
        return timestamp;
    }

    @Override
    public int hashCode() {
        // hashCode must stay consistent with equals above.
        final d hb = new d(17, 37);
        hb.a(this.timestamp);
        hb.a(this.data);
        return hb.b;
    }

    public void setData(final List<BigDecimal> data) {
        this.data = data;
    }

    public void setTimestamp(final List<Long> timestamp) {
        this.timestamp = timestamp;
    }

}
