/*
 * Checks StringUtils.isLengthInRange with the new-password bounds: lengths 8 and 18 pass, 7 and 19
 * fail, so both ends are included.
 */
package com.allevel.logistics.oilDeposit;

import com.allevel.logistics.oilDeposit.util.StringUtils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The new-password length rule of the oil-deposit password change (8 to 18 characters, bounds included). */
public class PasswordLengthRuleTest {

    @Test
    public void boundsAreIncludedAndEmptyIsRefused() {
        assertFalse(StringUtils.isLengthInRange("1234567", 8, 18));
        assertTrue(StringUtils.isLengthInRange("12345678", 8, 18));
        assertTrue(StringUtils.isLengthInRange("123456789012345678", 8, 18));
        assertFalse(StringUtils.isLengthInRange("1234567890123456789", 8, 18));
        // Empty and null text are refused even with a lower bound of 0, so a zero minimum never
        // admits a blank value.
        assertFalse(StringUtils.isLengthInRange("", 0, 18));
        assertFalse(StringUtils.isLengthInRange(null, 0, 18));
    }
}
