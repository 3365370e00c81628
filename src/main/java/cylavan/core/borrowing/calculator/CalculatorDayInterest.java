/*
 * Binds the single-payment day-interest logic of CalculatorDayInterestBase to the DAY_INTEREST
 * type, adding nothing else.
 */
package cylavan.core.borrowing.calculator;

import org.springframework.stereotype.Service;

/**
 * 一次性还本付息计息方式
 */
@Service
public class CalculatorDayInterest extends CalculatorDayInterestBase {

    @Override
    public InterestCalculationType getCalculationType() { return InterestCalculationType.DAY_INTEREST; }

}
