/*
 * Turns filled .xlsx workbooks into lists of rows for assertions. `read` walks the first sheet and
 * keeps each row's non-blank cell texts as they would be displayed. `stored` snapshots every .xlsx
 * under the file store root, runs the job and diffs a second snapshot against the first. It then
 * reads the single workbook the job added, and any other count fails the test.
 */
package com.valsalin.oc.template;

import com.valsalin.framework.file.StorageFileHelper;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Filled workbooks as rows of their non-blank cell texts. */
final class Sheets {
    /**
     * Only static helpers; no instances.
     */
    private Sheets() {
    }

    /** Runs the job and reads the one workbook it put into the file store. */
    static List<List<String>> stored(StorageFileHelper storage, Runnable job) {
        Path root = storage.getDefaultStorageFileOperate().getRoot();
        // Taken before the job runs so that workbooks left by earlier tests are not counted.
        // Without it the diff below would not isolate the job's output.
        Set<Path> before = xlsx(root);
        job.run();
        List<Path> added = xlsx(root).stream().filter(p -> !before.contains(p)).toList();
        // Fails when the job wrote nothing or several workbooks, and lists the new paths, e.g. two
        // exports from one job.
        if (added.size() != 1) {
            throw new AssertionError("expected one stored workbook, found " + added);
        }
        try (InputStream in = Files.newInputStream(added.get(0))) {
            return read(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Only sheet 0 is read. The POI iterators skip rows and cells that were never created, so
     * column positions are lost. A row that exists but holds only blank cells still yields an
     * empty list.
     */
    static List<List<String>> read(InputStream in) throws IOException {
        List<List<String>> rows = new ArrayList<>();
        // DataFormatter renders each cell with its own number format, so a value 8 in a
        // two-decimal cell becomes "8.00" rather than "8.0".
        DataFormatter format = new DataFormatter();
        try (Workbook workbook = WorkbookFactory.create(in)) {
            for (Row row : workbook.getSheetAt(0)) {
                List<String> cells = new ArrayList<>();
                for (Cell cell : row) {
                    String text = format.formatCellValue(cell);
                    if (!text.isBlank()) {
                        cells.add(text);
                    }
                }
                rows.add(cells);
            }
        }
        return rows;
    }

    /**
     * Returns an empty set when the root is not a directory yet, so the first snapshot works on a
     * fresh store. Files are matched by name suffix only.
     */
    private static Set<Path> xlsx(Path root) {
        if (!Files.isDirectory(root)) {
            return Set.of();
        }
        // The walk is recursive and its stream is closed here to release directory handles.
        try (Stream<Path> files = Files.walk(root)) {
            return files.filter(p -> p.toString().endsWith(".xlsx")).collect(Collectors.toSet());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
