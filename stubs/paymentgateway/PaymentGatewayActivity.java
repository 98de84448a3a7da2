/*
 * Stand-in for the payment service's checkout screen, which is another party's and is not named in
 * this code. It takes no payment: it always answers unpaid (RESULT_CANCELED).
 */
package paymentgateway;

import android.app.Activity;
import android.os.Bundle;

public class PaymentGatewayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
