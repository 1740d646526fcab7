/*
 * Runs the service's accept loop on a background thread, holding the service it serves.
 */
package com.nortalor.cardreader.libruary.service;

class AcceptRunnable implements Runnable {
    final CardIDEService service;
    AcceptRunnable(CardIDEService ins) {
        this.service = ins;
    }
    @Override
    public void run() {
        service.acceptLoop();
    }
}
