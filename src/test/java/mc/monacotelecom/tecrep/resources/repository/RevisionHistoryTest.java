package mc.monacotelecom.tecrep.resources.repository;

import static mc.monacotelecom.tecrep.resources.Fixtures.block;
import static mc.monacotelecom.tecrep.resources.Fixtures.interval;
import static mc.monacotelecom.tecrep.resources.Fixtures.number;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

import java.util.List;

import mc.monacotelecom.tecrep.resources.DatabaseTest;
import mc.monacotelecom.tecrep.resources.entity.BlockNumber;
import mc.monacotelecom.tecrep.resources.entity.IntervalNumber;
import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.enums.Activity;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.history.Revision;
import org.springframework.data.history.RevisionMetadata.RevisionType;
import org.springframework.transaction.support.TransactionTemplate;

class RevisionHistoryTest extends DatabaseTest {

    @Autowired
    private BlockNumberRepository blockNumberRepository;

    @Autowired
    private IntervalNumberRepository intervalNumberRepository;

    @Autowired
    private NumberRepository numberRepository;

    @Autowired
    private RevisionRepository revisionRepository;

    @Autowired
    private TransactionTemplate transactionTemplate;

    @Test
    void givesEachCommittedChangeOfANumber() {
        BlockNumber block = block(9300, 377, 0, "MT");
        IntervalNumber interval = interval(block, 37793000000L, 37793000999L, Activity.MOBILE);
        blockNumberRepository.save(block);
        Number number = numberRepository.save(number("37793000001", NumberStatus.AVAILABLE, interval));
        number.setStatus(NumberStatus.BOOKED);
        numberRepository.save(number);

        List<Revision<Integer, Number>> revisions = numberRepository.findRevisions(number.getNumberId()).getContent();
        assertThat(revisions).extracting(revision -> revision.getMetadata().getRevisionType(), revision -> revision.getEntity().getStatus())
                .containsExactly(tuple(RevisionType.INSERT, NumberStatus.AVAILABLE),
                        tuple(RevisionType.UPDATE, NumberStatus.BOOKED));
        Revision<Integer, Number> last = numberRepository.findLastChangeRevision(number.getNumberId()).orElseThrow();
        assertThat(last.getRequiredRevisionNumber()).isEqualTo(revisions.get(1).getRequiredRevisionNumber());
        assertThat(revisionRepository.findById(last.getRequiredRevisionNumber()).orElseThrow().getTimestamp())
                .isEqualTo(last.getRequiredRevisionInstant().toEpochMilli());
    }

    @Test
    void readsAnIntervalRevisionWhole() {
        BlockNumber block = block(9300, 377, 0, "MT");
        IntervalNumber interval = interval(block, 37793000000L, 37793000999L, Activity.MOBILE);
        blockNumberRepository.save(block);
        numberRepository.save(number("37793000001", NumberStatus.AVAILABLE, interval));

        transactionTemplate.executeWithoutResult(status -> {
            Revision<Integer, IntervalNumber> revision = intervalNumberRepository.findLastChangeRevision(interval.getIntervalId()).orElseThrow();
            assertThat(revision.getMetadata().getRevisionType()).isEqualTo(RevisionType.INSERT);
            assertThat(revision.getEntity().getBlockNumber().getBlockPrefix()).isEqualTo(9300);
            assertThat(revision.getEntity().getNumberList()).isEmpty();
        });
    }
}
