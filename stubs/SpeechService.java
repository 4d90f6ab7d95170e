/*
 * Stand-in for the CLARIN-PL speech service, on loopback, for trying and testing the program.
 * It speaks HTTPSpeechService's protocol and computes its answers from the sound it is sent: the
 * speech segments are the runs of 10 ms frames whose energy stands above a fixed fraction of the
 * loudest frame's. Start from the project's root: java -cp target/classes stubs/SpeechService.java PORT
 */
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import pl.edu.selvivel.clarin.praatserv.files.CTM;
import pl.edu.selvivel.clarin.praatserv.files.Segmentation;
import pl.edu.selvivel.clarin.praatserv.files.TextGrid;

public class SpeechService {
	static final double THRESHOLD = 0.1; // of the loudest frame's energy
	static final List<String> TASKS = List.of("recognition", "alignment", "diarization", "nser");
	/** results by task id; null for a failed task */
	static final Map<Integer, CTM> results = new HashMap<>();

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			byte[] reply;
			try {
				reply = handle(exchange);
			} catch (NumberFormatException e) {
				reply = null;
			}
			exchange.sendResponseHeaders(reply == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK,
					reply == null ? -1 : reply.length);
			if(reply != null)
				exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		System.out.println("Speech service stand-in on port " + args[0]);
	}

	/** The reply's body, or null for 404 */
	static byte[] handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		if(path.length == 3 && path[1].equals("task") && TASKS.contains(path[2])){
			String query = exchange.getRequestURI().getRawQuery();
			String text = query == null ? "" : URLDecoder.decode(query.replaceFirst("^text=", ""), StandardCharsets.UTF_8);
			int id = results.size() + 1;
			results.put(id, work(path[2], text, exchange.getRequestBody()));
			return String.valueOf(id).getBytes();
		}
		int id = path.length < 3 ? 0 : Integer.parseInt(path[2]);
		if(!results.containsKey(id))
			return null;
		CTM ctm = results.get(id);
		if(path.length == 3 && path[1].equals("status"))
			return ("<status><done>" + (ctm != null) + "</done><error>" + (ctm == null)
					+ "</error></status>").getBytes();
		if(path.length != 4 || !path[1].equals("download") || ctm == null || !path[3].matches("[123]"))
			return null;
		boolean isCTM = path[3].equals("1");
		File file = File.createTempFile("output", isCTM ? ".ctm" : ".TextGrid");
		(isCTM ? ctm : new TextGrid(ctm)).write(file);
		byte[] output = Files.readAllBytes(file.toPath());
		file.delete();
		return output;
	}

	/** The task's segments, or null when the body is not a readable WAV */
	static CTM work(String task, String text, InputStream body) throws IOException {
		CTM ctm = new CTM();
		byte[] pcm;
		AudioFormat format;
		try(AudioInputStream in = AudioSystem.getAudioInputStream(new BufferedInputStream(body))){
			format = new AudioFormat(in.getFormat().getSampleRate(), 16, in.getFormat().getChannels(), true, false);
			pcm = AudioSystem.getAudioInputStream(format, in).readAllBytes();
		} catch (UnsupportedAudioFileException | IllegalArgumentException e) {
			return null;
		}
		// energy of each 10 ms frame, all channels together
		int samples = Math.max(1, Math.round(format.getSampleRate() / 100));
		int frameBytes = samples * format.getChannels() * 2;
		double[] energy = new double[pcm.length / frameBytes];
		double loudest = 0;
		for(int i = 0; i + 1 < energy.length * frameBytes; i += 2){
			double sample = (short) ((pcm[i + 1] << 8) | (pcm[i] & 0xff));
			energy[i / frameBytes] += sample * sample;
			loudest = Math.max(loudest, energy[i / frameBytes]);
		}
		int start = -1;
		for(int i = 0; i <= energy.length; i++){
			boolean speech = i < energy.length && energy[i] > THRESHOLD * loudest;
			if(speech && start < 0)
				start = i;
			else if(!speech && start >= 0){
				ctm.segments.add(new Segmentation.Segment(start * samples / format.getSampleRate(),
						i * samples / format.getSampleRate(), task.equals("diarization") ? "speaker1" : "speech"));
				start = -1;
			}
		}
		if(task.equals("alignment") && !ctm.segments.isEmpty()){
			// the words spread evenly from the first segment's start to the last segment's end
			double from = ctm.segments.get(0).start, to = ctm.segments.get(ctm.segments.size() - 1).end;
			String[] words = text.trim().split("\\s+");
			ctm.segments.clear();
			for(int i = 0; i < words.length && !words[i].isEmpty(); i++)
				ctm.segments.add(new Segmentation.Segment(from + (to - from) * i / words.length,
						from + (to - from) * (i + 1) / words.length, words[i]));
		}
		return ctm;
	}
}
