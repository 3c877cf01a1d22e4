/*
 * Bulk-inserts phone numbers into the numbers table through one JDBC batch, one row per list
 * entry. Every row links to the given interval's id and activity and carries the caller's pool
 * code and offer type. Each row is marked STANDARD vanity, AVAILABLE and MAIN. The local phone
 * number is derived per row: a leading country code is removed and the block's local prefix is
 * prepended.
 */
package mc.monacotelecom.tecrep.resources.utils;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import mc.monacotelecom.tecrep.resources.entity.IntervalNumber;
import mc.monacotelecom.tecrep.resources.enums.Nature;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;
import mc.monacotelecom.tecrep.resources.enums.VanityCategory;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
@Slf4j
public class NumberGenerator {

    private final JdbcTemplate jdbcTemplate;

    public void generateNumbers(final List<String> phoneNumbers, final IntervalNumber intervalNumber, final String inventoryPoolCode, final String offerType) {
        this.jdbcTemplate.batchUpdate(
                "INSERT INTO numbers (phone_number, vanity_category, status, interval_id, nature, local_phone_number, activity, inventory_pool_code, offer_type) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new BatchPreparedStatementSetter() {

                    // Called once per row index; all columns except the sixth take values that are
                    // the same for every row, and column six is set last once the local form is
                    // computed.
                    @Override
                    public void setValues(final PreparedStatement preparedStatement, final int i) throws SQLException {
                        preparedStatement.setString(1, phoneNumbers.get(i));
                        preparedStatement.setString(2, VanityCategory.STANDARD.name());
                        preparedStatement.setString(3, NumberStatus.AVAILABLE.name());
                        preparedStatement.setLong(4, intervalNumber.getIntervalId());
                        preparedStatement.setString(5, Nature.MAIN.name());
                        preparedStatement.setString(7, intervalNumber.getActivity().name());
                        preparedStatement.setString(8, inventoryPoolCode);
                        preparedStatement.setString(9, offerType);

                        final String countryCode = String.valueOf(intervalNumber.getBlockNumber().getCountryCode());
                        // A null local prefix becomes an empty string, so the local number is then
                        // just the number with its country code removed.
                        final String localPrefix = intervalNumber.getBlockNumber().getLocalPrefix() != null ? String.valueOf(intervalNumber.getBlockNumber().getLocalPrefix()) : "";

                        // Example: number "37799123456" with country code "377" and prefix 0 gives
                        // "0" + "99123456" = "099123456"; with no prefix it gives "99123456".
                        preparedStatement.setString(6, localPrefix + getNumberWithoutInternationalPrefix(phoneNumbers.get(i), countryCode));
                    }

                    @Override
                    public int getBatchSize() {
                        // The batch size equals the list size, so setValues is invoked with each
                        // index from 0 up to size minus 1.
                        return phoneNumbers.size();
                    }

                }
        );
    }

    /**
     * Replacing at most one occurrence removes only the first match, which the startsWith check
     * guarantees is the leading one; numbers not starting with the code, such as "99123456", come
     * back unchanged.
     */
    private String getNumberWithoutInternationalPrefix(final String number, final String countryCode) {
        if (number.startsWith(countryCode)) {
            return StringUtils.replace(number, countryCode, "", 1);
        }
        return number;
    }

}
