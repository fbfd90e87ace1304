package cn.com.braletor.health.doctor.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The identity card check that signing and record search rest on. */
public class IdcardValidatorTest {

    private final IdcardValidator validator = new IdcardValidator();

    @Test
    public void acceptsAWellFormedNumberAndRejectsAWrongCheckDigitOrDate() {
        assertTrue(validator.isValid("11010519491231002X"));
        assertTrue(validator.isValid("11010519491231002x"));
        assertFalse(validator.isValid("110105194912310021"));
        assertFalse(validator.isValid("110105194902300025"));
        assertTrue(validator.isValid("110105491231002"));
        assertFalse(validator.isValid(""));
    }
}
