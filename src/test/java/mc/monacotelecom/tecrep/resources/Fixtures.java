package mc.monacotelecom.tecrep.resources;

import mc.monacotelecom.tecrep.resources.entity.BlockNumber;
import mc.monacotelecom.tecrep.resources.entity.IntervalNumber;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.entity.RangeNumber;
import mc.monacotelecom.tecrep.resources.enums.Activity;
import mc.monacotelecom.tecrep.resources.enums.Nature;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;
import mc.monacotelecom.tecrep.resources.enums.RangeNumberStatus;
import mc.monacotelecom.tecrep.resources.enums.VanityCategory;

/**
 * Builds the unsaved entities that the tests store.
 */
public final class Fixtures {

    private Fixtures() {
    }

    public static BlockNumber block(int blockPrefix, Integer countryCode, Integer localPrefix, String operator) {
        BlockNumber block = new BlockNumber();
        block.setBlockPrefix(blockPrefix);
        block.setCountryCode(countryCode);
        block.setLocalPrefix(localPrefix);
        block.setLength(11);
        block.setOperator(operator);
        return block;
    }

    /**
     * A portable, non-system interval, added to the block's intervals.
     */
    public static IntervalNumber interval(BlockNumber block, long firstNumber, long lastNumber, Activity activity) {
        IntervalNumber interval = new IntervalNumber();
        interval.setFirstNumber(firstNumber);
        interval.setLastNumber(lastNumber);
        interval.setActivity(activity);
        interval.setPortability(true);
        interval.setBlockNumber(block);
        block.getIntervalNumbers().add(interval);
        return interval;
    }

    /**
     * A STANDARD, MAIN number with the interval's activity (MOBILE without one), its local number
     * being "0" followed by the number.
     */
    public static Number number(String phoneNumber, NumberStatus status, IntervalNumber interval) {
        Number number = new Number();
        number.setNumber(phoneNumber);
        number.setLocalPhoneNumber("0" + phoneNumber);
        number.setStatus(status);
        number.setVanityCategory(VanityCategory.STANDARD);
        number.setNature(Nature.MAIN);
        number.setActivity(interval != null ? interval.getActivity() : Activity.MOBILE);
        number.setIntervalNumber(interval);
        return number;
    }

    public static RangeNumber range(RangeNumberStatus status) {
        RangeNumber range = new RangeNumber();
        range.setStatus(status);
        return range;
    }
}
