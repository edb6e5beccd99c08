/*
 * Runs FtpSampler against a MockFtpServer fake server with one user account and a file under /pub.
 * It checks the final status and the byte count after changing directory, printing it, listing it
 * and fetching the file.
 */
package com.evnolia.osis.ism.sampler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.FileSystem;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

public class FtpSamplerTest {

  @Test
  public void changesDirectoryPrintsItListsItAndGetsAFile() throws Exception {
    String content = "a file the monitor fetches\n";
    FileSystem files = new UnixFakeFileSystem();
    files.add(new DirectoryEntry("/home"));
    files.add(new FileEntry("/pub/data.txt", content));
    FakeFtpServer server = new FakeFtpServer();
    // Port 0 makes the server take a free port, which is read back after start.
    server.setServerControlPort(0);
    server.addUserAccount(new UserAccount("monitor", "s3cret", "/home"));
    server.setFileSystem(files);
    server.start();
    try {
      FtpSampler s = new FtpSampler();
      s.setHost("127.0.0.1");
      s.setPort(server.getServerControlPort());
      s.setUserName("monitor");
      s.setPassword("s3cret");
      s.addOperation(FtpOperation.CD, "/pub", null);
      s.addOperation(FtpOperation.PWD, null, null);
      s.addOperation(FtpOperation.LS, null, null);
      // The file is named relative to /pub, the directory set by the earlier CD.
      s.addOperation(FtpOperation.GET, null, "data.txt");

      SamplerEvent e = SamplerProbe.probeOk(s);
      // 226 is the FTP reply that closes a finished transfer.
      assertEquals(226, e.getServerStatus());
      // "/pub", then a listing line naming data.txt, then the file
      assertTrue(e.getByteCount() > "/pub".length() + "data.txt".length() + content.length());
    } finally {
      // Stopped in finally so a failed assertion does not leave the server running.
      server.stop();
    }
  }
}
