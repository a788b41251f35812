package com.lanretro.slic.ipl;

/**
 * An error read from the server's response: a GeneralError or a FulfillmentError.
 */
interface DownloadError {
}
