/*
 * Stand-in for the payment service's checkout screen, which is another party's and is not named in
 * this code. It takes no payment: it answers unpaid (RESULT_CANCELED) unless a test's own call has
 * set another answer.
 */
package paymentgateway;

import android.app.Activity;
import android.os.Bundle;

public class PaymentGatewayActivity extends Activity {
    private static int answer = RESULT_CANCELED;

    /** Only tests call this: the result code that the next checkout finishes with. */
    public static void setAnswer(int resultCode) {
        answer = resultCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(answer);
        finish();
    }
}
