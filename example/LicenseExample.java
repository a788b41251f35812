/*
 * Runs each licence-manager operation in turn through print, so a failure in one step is reported
 * and the next step still runs. main needs exactly five arguments; otherwise it prints the usage
 * line to standard error and exits with status 2. It then opens the manager on the first argument
 * and installs, consolidates and checks out in that order, so the checkout sees the licences
 * installed just before it.
 */
import com.lanretro.slic.License;
import com.lanretro.slic.LicenseManager;
import com.lanretro.slic.SlicException;

import java.io.File;

/**
 * The library's example: opens a licence manager on a directory, installs a licence file and
 * a licence text, prints the consolidated licence file and checks a feature out, printing each
 * result, the SlicException's status, or what stopped it.
 *
 * Arguments: licence directory, licence file, licence text, feature name, product version.
 */
public class LicenseExample
{
    /**
     * A single operation whose result gets printed; unlike Runnable it returns a value and may
     * throw any checked exception.
     */
    interface Step
    {
        Object run() throws Exception;
    }

    public static void main(final String[] args) throws SlicException
    {
        if (args.length != 5)
        {
            System.err.println("usage: LicenseExample <licence-dir> <licence-file> <licence-text> <feature> <version>");
            System.exit(2);
        }

        final LicenseManager manager = new LicenseManager(args[0]);
        System.out.println("licence directory: " + manager.getLicenseDir());
        print("install licence file", () -> { manager.installLicense(new File(args[1])); return "installed"; });
        print("install licence text", () -> { manager.installLicense(args[2]); return "installed"; });
        print("consolidated licence file", () -> "[" + manager.getConsolidatedLicenseFile() + "]");
        print("check out " + args[3], () -> describe(manager.createLicense(args[3], args[4])));
    }

    private static String describe(final License license)
    {
        return license.getFeatureName() + " " + license.getVersion() + ", " + license.getLifecycle()
                + ", ends " + license.getEndDate();
    }

    /**
     * SlicException is caught before Throwable so that a refusal shows its status rather than the
     * general message. Any other throwable, including errors, is printed with its cause, so main
     * goes on to its next step.
     */
    private static void print(final String step, final Step action)
    {
        try
        {
            System.out.println(step + ": " + action.run());
        }
        catch (final SlicException e)
        {
            System.out.println(step + ": refused, SlicException status " + e.getStatus());
        }
        catch (final Throwable t)
        {
            System.out.println(step + ": stopped by " + t + (null == t.getCause() ? "" : ", caused by " + t.getCause()));
        }
    }
}
