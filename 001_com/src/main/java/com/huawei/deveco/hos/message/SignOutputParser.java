/*
 * Reports HAP signing failures found after a sign-provider error line. Once that line matches,
 * parse reads every remaining line of the reader. It sends one ERROR message in the Sign group for
 * each SignatureException line that carries a message summary, and one for each signing-time
 * verifier failure. The signing-time message adds a hint about the system clock or an expired
 * signature.
 */
package com.huawei.deveco.hos.message;

import com.intellij.build.events.BuildEvent;
import com.intellij.build.events.MessageEvent;
import com.intellij.build.events.impl.MessageEventImpl;
import com.intellij.build.output.BuildOutputInstantReader;

import java.util.function.Consumer;

/**
 * Sign Output Parser
 */
public class SignOutputParser extends AbstractOutputParser {
    private static final String SIGN_HAP_FAILED = "Sign Hap failed";

    private static final String ERROR_SIGN_PROVIDER = "ERROR com.huawei.signclient.hap.provider.SignProvider";

    private static final String SIGNATURE_EXCEPTION = "Caused by: com.huawei.signclient.hap.exception.SignatureException: ";

    private static final String SIGNING_TIME_EXCEPTION =
            "Caused by: org.bouncycastle.cms.CMSVerifierCertificateNotValidException: verifier not valid at signingTime";

    private static final String SOLUTION = "Solution: "
            + "The current system time is inaccurate, please calibrate the system time and sign again, "
            + "or the signature has expired, please reconfigure the signature.";

    @Override
    public boolean parse(String line, BuildOutputInstantReader reader, Consumer<? super BuildEvent> messageConsumer) {
        if (!line.contains(ERROR_SIGN_PROVIDER)) {
            return false;
        }
        // The loop drains the reader to its end instead of stopping at the first match, so several
        // failures each get their own event.
        while ((line = reader.readLine()) != null) {
            // New builders are made for each line, so text from one failure never carries over
            // into the next.
            StringBuilder shortDescription = new StringBuilder(SIGN_HAP_FAILED);
            StringBuilder longDescription = new StringBuilder();
            if (line.contains(SIGNATURE_EXCEPTION)) {
                longDescription.append(line);
                String msgPrefix = "message:";
                // The summary is the text between "message:" and the first "}" after it, e.g.
                // "...message:cert expired}" gives "Sign Hap failed: cert expired". Lines lacking
                // either marker emit nothing.
                int indexStart = line.indexOf(msgPrefix);
                int indexEnd = line.indexOf("}", indexStart + msgPrefix.length());
                if (indexStart != -1 && indexEnd != -1) {
                    shortDescription.append(": ").append(line, indexStart + msgPrefix.length(), indexEnd);
                    accept(shortDescription.toString(), longDescription.toString(), reader, messageConsumer);
                }
            } else if (line.startsWith(SIGNING_TIME_EXCEPTION)) {
                longDescription.append(line);
                shortDescription.append(": verifier not valid at signingTime");
                longDescription.append(System.lineSeparator()).append(SOLUTION);
                accept(shortDescription.toString(), longDescription.toString(), reader, messageConsumer);
            }
        }
        // Returns true even when no failure line followed, so the trigger line still counts as
        // handled by this parser.
        return true;
    }

    /**
     * Wraps one failure in an ERROR message under the reader's parent event, with the short text
     * as the message and the detail as its description.
     */
    private void accept(String message, String detailedMessage, BuildOutputInstantReader reader,
                        Consumer<? super BuildEvent> messageConsumer) {
        messageConsumer.accept(
                new MessageEventImpl(
                        reader.getParentEventId(),
                        MessageEvent.Kind.ERROR,
                        "Sign",
                        message,
                        detailedMessage));
    }
}
