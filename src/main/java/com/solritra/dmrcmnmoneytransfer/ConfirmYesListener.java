package com.solritra.dmrcmnmoneytransfer;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

/**
 * Yes handler of the transfer confirm dialog. It returns at once while isRecentlyClicked reports
 * true; otherwise it requests the transfer with the amount and mode that were quoted.
 */
class ConfirmYesListener implements Closure {
            final TransferResponseCallback responseCallback;

            ConfirmYesListener(TransferResponseCallback responseCallback) {
                this.responseCallback = responseCallback;
            }

            @Override
            public void exec() {
                if (responseCallback.send.isRecentlyClicked())
                    return;
               TransferResponseCallback callback=this.responseCallback;
                callback.send.requestTransaction(callback.amount, callback.mode, "", 0, "");
            }
        }
